/*
 * Shows and carries over space and reach as a byte array of width, height and reach.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableSpaceAndReach extends MergeableLabeledValue<byte[]> {

	@Override
	protected String peekLabelText() {
		return "Space / Reach";
	}

	@Override
	protected String formatValue(byte[] data) {
		// E.g. {2, 2, 10} shows 2x2 / 10.
		return data[0] + "x" + data[1] + " / " + data[2];
	}

	@Override
	byte[] peekData(CreatureTemplate template) {
		return new byte[] { template.getWidth(), template.getHeight(), template.getReach() };
	}

	@Override
	void pokeData(CreatureTemplate template, byte[] data) {
		// Width and height are written together through setFace.
		template.setFace(data[0], data[1]);
		template.setReach(data[2]);
	}
}
