/*
 * Shows and carries over the template's image ID as a labeled row, formatted with String.valueOf.
 * A null ID hides the row.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableImageID extends MergeableLabeledValue<Short> {

	@Override
	protected String peekLabelText() {
		return "Image";
	}

	@Override
	Short peekData(CreatureTemplate template) {
		return template.getImageID();
	}

	@Override
	void pokeData(CreatureTemplate template, Short data) {
		template.setImageID(data);
	}
}
