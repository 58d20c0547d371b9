/*
 * Shows and carries over the template's team byte as a labeled row. A null team hides it.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;

final class MergeableTeam extends MergeableLabeledValue<Byte> {

	@Override
	protected String peekLabelText() {
		return "Team";
	}

	@Override
	Byte peekData(CreatureTemplate template) {
		return template.getTeam();
	}

	@Override
	void pokeData(CreatureTemplate template, Byte data) {
		template.setTeam(data);
	}
}
