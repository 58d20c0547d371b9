/*
 * Shows and carries over the template's damage reduction as one labeled row, using its own
 * formatDR text.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureDamageReduction;
import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableDR extends MergeableLabeledValue<CreatureDamageReduction> {

	@Override
	protected String peekLabelText() {
		return "DR";
	}

	@Override
	protected String formatValue(CreatureDamageReduction data) {
		return data.formatDR();
	}

	@Override
	CreatureDamageReduction peekData(CreatureTemplate template) {
		CreatureDamageReduction dr = template.getDR();
		// A DR whose formatted text is null or only whitespace counts as absent, so the row is not
		// relevant.
		return null != dr && null != blankToNull(dr.formatDR()) ? dr : null;
	}

	@Override
	void pokeData(CreatureTemplate template, CreatureDamageReduction data) {
		template.setDR(data);
	}

	private static String blankToNull(String text) {
		return null == text || text.trim().isEmpty() ? null : text;
	}
}
