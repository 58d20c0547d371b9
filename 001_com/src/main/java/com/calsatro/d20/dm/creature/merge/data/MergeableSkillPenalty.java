/*
 * Shows and carries over the template's skill penalty as a labeled row, formatted with
 * String.valueOf. A null penalty hides the row.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.SkillPenalty;

final class MergeableSkillPenalty extends MergeableLabeledValue<SkillPenalty> {

	@Override
	protected String peekLabelText() {
		return "Skill Penalty";
	}

	@Override
	SkillPenalty peekData(CreatureTemplate template) {
		return template.getSkillPenalty();
	}

	@Override
	void pokeData(CreatureTemplate template, SkillPenalty data) {
		template.setSkillPenalty(data);
	}
}
