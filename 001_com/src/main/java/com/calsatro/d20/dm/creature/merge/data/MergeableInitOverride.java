/*
 * Shows and carries over the template's initiative override as a labeled row.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableInitOverride extends MergeableLabeledValue<Short> {

	@Override
	protected String peekLabelText() {
		return "Init Override";
	}

	@Override
	Short peekData(CreatureTemplate template) {
		short init = template.getInitOverride();
		// The NO_INIT_OVERRIDE value maps to null, so the row is hidden when no override is set.
		return CreatureTemplate.NO_INIT_OVERRIDE == init ? null : Short.valueOf(init);
	}

	@Override
	void pokeData(CreatureTemplate template, Short data) {
		template.setInitOverride(data);
	}
}
