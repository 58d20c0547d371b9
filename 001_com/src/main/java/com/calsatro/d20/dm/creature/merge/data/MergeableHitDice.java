/*
 * Shows and carries over the template's hit dice text as a labeled row. A null or whitespace-only
 * value becomes null, so the row is not relevant.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableHitDice extends MergeableLabeledValue<String> {

	@Override
	protected String peekLabelText() {
		return "Hit Dice";
	}

	@Override
	String peekData(CreatureTemplate template) {
		return blankToNull(template.getHitDice());
	}

	@Override
	void pokeData(CreatureTemplate template, String data) {
		template.setHitDice(data);
	}

	private static String blankToNull(String text) {
		return null == text || text.trim().isEmpty() ? null : text;
	}
}
