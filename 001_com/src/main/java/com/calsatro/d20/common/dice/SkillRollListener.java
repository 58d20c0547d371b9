/*
 * Callback with two methods, each receiving a GenericSkill: one for plain rolls, one for passive
 * rolls.
 */
package com.calsatro.d20.common.dice;

import com.calsatro.d20.common.game.skill.GenericSkill;

public interface SkillRollListener {
	void recognizeSkillRoll(GenericSkill skill);

	void recognizePassiveSkillRoll(GenericSkill skill);
}
