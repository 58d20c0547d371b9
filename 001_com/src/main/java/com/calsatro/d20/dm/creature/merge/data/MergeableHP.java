/*
 * Shows and carries over hit points as a three-slot short array: current, maximum and temporary.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableHP extends MergeableLabeledValue<short[]> {

	@Override
	protected String peekLabelText() {
		return "HP";
	}

	@Override
	protected String formatValue(short[] data) {
		String hp = data[0] + " / " + data[1];
		// Temporary HP shows only when positive; e.g. {12, 20, 5} shows 12 / 20 (+5), and {12, 20,
		// 0} shows 12 / 20.
		return data[2] > 0 ? hp + " (+" + data[2] + ')' : hp;
	}

	@Override
	short[] peekData(CreatureTemplate template) {
		// current, max and temporary hit points
		return new short[] { template.getHP(), template.getHPMax(), template.getHPTemp() };
	}

	@Override
	void pokeData(CreatureTemplate template, short[] data) {
		template.setHPMax(data[1]);
		template.setHP(data[0]);
		template.setHPTemp(data[2]);
	}
}
