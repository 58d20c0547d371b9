/*
 * Merges the BAB override as an Integer; a null override counts as missing, so an automatic merge
 * keeps the target's.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableBABOverride extends MergeableLabeledValue<Integer> {

	@Override
	protected String peekLabelText() {
		return "BAB Override";
	}

	@Override
	Integer peekData(CreatureTemplate template) {
		return template.getOverrideBAB();
	}

	@Override
	void pokeData(CreatureTemplate template, Integer data) {
		template.setOverrideBAB(data);
	}
}
