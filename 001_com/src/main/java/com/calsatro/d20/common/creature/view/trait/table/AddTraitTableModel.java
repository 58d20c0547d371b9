package com.calsatro.d20.common.creature.view.trait.table;

import com.calsatro.d20.common.game.trait.GenericTrait;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;

/**
 * The traits of the library to pick from: the filter matches the name, the source or the tab.
 */
public class AddTraitTableModel extends EditTraitsTableModel<GenericTrait> {
	@Override
	protected boolean acceptsFilter(FeatureTrigger trait, String filter) {
		// Upper-cased once here, and contains upper-cases the text, so matching ignores case. A
		// blank filter matches every trait.
		String f = filter.trim().toUpperCase();
		if (f.isEmpty())
			return true;
		return contains(trait.getName(), f) || contains(trait.getSource(), f) || contains(trait.getTab(), f);
	}

	private static boolean contains(String text, String filter) {
		// A null name, source or tab just fails to match on that field.
		return null != text && text.toUpperCase().contains(filter);
	}
}
