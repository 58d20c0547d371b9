/*
 * Adapts the shared creature console for the Judge. Effects use the Judge's tab, specials are not
 * neutered, and every creature counts as actionable. The status view is built with its third flag
 * set. Attacks and skill rolls are handed to the DM application, and the skill rolls also pass the
 * creature being worked on.
 */
package com.calsatro.d20.dm.console.creature;

import com.calsatro.d20.common.console.creature.Console_CreatureTemplate;
import com.calsatro.d20.common.console.creature.CreatureTab_Effects;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.view.CreatureStatusView;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.dm.DM;

/**
 * A creature's console on the Judge's side: the Judge acts for every creature, sees its effects
 * and may cancel them, and may edit its special abilities.
 */
public class Console_CreatureTemplate_GM extends Console_CreatureTemplate {

	public Console_CreatureTemplate_GM(DM dm, GenericCreatureModel creature)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		super(dm, creature);
	}

	/**
	 * Casts the console's application to DM to reach the Judge-only calls below.
	 */
	private DM accessDM() {
		return (DM) accessApp();
	}

	@Override
	protected CreatureTab_Effects buildTab_Effects() {
		return new CreatureTab_Effects_GM(accessDM());
	}

	@Override
	protected boolean shouldNeuterSpecials() {
		return false;
	}

	@Override
	protected boolean isCreatureActionable() {
		return true;
	}

	@Override
	protected CreatureStatusView buildCreatureStatusView() {
		return new CreatureStatusView(accessApp(), accessWorkingCreature(), true);
	}

	/**
	 * Only the attack itself is passed on. The skill rolls below add the working creature.
	 */
	@Override
	public void recognizeAttack(DeclaredCreatureAttack attack) {
		accessDM().recognizeAttack(attack);
	}

	@Override
	public void recognizeSkillRoll(GenericSkill skill) {
		accessDM().recognizeSkillRoll(accessWorkingCreature(), skill);
	}

	@Override
	public void recognizePassiveSkillRoll(GenericSkill skill) {
		accessDM().recognizePassiveSkillRoll(accessWorkingCreature(), skill);
	}
}
