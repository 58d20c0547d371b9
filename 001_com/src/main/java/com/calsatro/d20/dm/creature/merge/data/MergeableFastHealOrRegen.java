/*
 * Shows and carries over fast healing and regeneration together as a two-slot int array: the
 * amount and a 1/0 regeneration flag.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableFastHealOrRegen extends MergeableLabeledValue<int[]> {

	@Override
	protected String peekLabelText() {
		return "Fast Heal";
	}

	@Override
	protected String formatValue(int[] data) {
		return (1 == data[1] ? "Regeneration " : "Fast Heal ") + data[0];
	}

	@Override
	int[] peekData(CreatureTemplate template) {
		// the amount, and 1 when it is regeneration
		int amount = template.getFastHeal();
		// An amount of 0 gives null and hides the row; e.g. amount 3 with regeneration gives {3,
		// 1}, shown as Regeneration 3.
		return 0 == amount ? null : new int[] { amount, template.isRegenerates() ? 1 : 0 };
	}

	@Override
	void pokeData(CreatureTemplate template, int[] data) {
		template.setFastHeal(data[0]);
		template.setRegenerates(1 == data[1]);
	}
}
