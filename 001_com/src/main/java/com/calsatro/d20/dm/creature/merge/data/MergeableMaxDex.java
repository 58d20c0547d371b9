/*
 * Shows and carries over the template's maximum Dexterity bonus as a labeled row.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableMaxDex extends MergeableLabeledValue<Short> {

	@Override
	protected String peekLabelText() {
		return "Max Dex";
	}

	@Override
	Short peekData(CreatureTemplate template) {
		// Negative means no maximum
		short maxDex = template.getMaxDexBonus();
		// A negative value gives null and hides the row; a value of 0 still shows.
		return maxDex < 0 ? null : Short.valueOf(maxDex);
	}

	@Override
	void pokeData(CreatureTemplate template, Short data) {
		template.setMaxDexBonus(data);
	}
}
