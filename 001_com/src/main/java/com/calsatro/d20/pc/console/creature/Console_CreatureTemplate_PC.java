package com.calsatro.d20.pc.console.creature;

import com.calsatro.d20.common.console.creature.Console_CreatureTemplate;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.creature.view.CreatureStatusView;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.pc.PC;

/**
 * A creature's console on the Player's side. Attacks and skill rolls go to the Judge through
 * the app; special abilities may be used but not edited (the Judge keeps them).
 */
public class Console_CreatureTemplate_PC extends Console_CreatureTemplate
{
	public Console_CreatureTemplate_PC(PC pc, GenericCreatureModel creature) throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		super(pc, creature);
	}

	@Override
	protected boolean shouldNeuterSpecials()
	{
		// True keeps the specials usable but not editable.
		return true;
	}

	@Override
	protected boolean isCreatureActionable()
	{
		// Whether this Player may act with the creature depends on its username.
		return accessWorkingCreature().isActionable(accessApp().accessUsername());
	}

	@Override
	protected CreatureStatusView buildCreatureStatusView()
	{
		return new CreatureStatusView(accessApp(), accessWorkingCreature(), false);
	}

	@Override
	public void recognizeAttack(DeclaredCreatureAttack attack)
	{
		accessApp().recognizeAttack(attack);
	}

	@Override
	public void recognizeSkillRoll(GenericSkill skill)
	{
		accessApp().recognizeSkillRoll(accessWorkingCreature(), skill);
	}

	@Override
	public void recognizePassiveSkillRoll(GenericSkill skill)
	{
		accessApp().recognizePassiveSkillRoll(accessWorkingCreature(), skill);
	}
}
