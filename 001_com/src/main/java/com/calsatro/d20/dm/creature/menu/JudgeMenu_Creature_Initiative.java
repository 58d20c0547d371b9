/*
 * Builds the "Initiative" submenu from three creature triggers, each registered through
 * addTrigger. Every trigger casts its targets to CreatureInPlay and changes the native game model.
 * A trigger broadcasts the game after it acts.
 */
package com.calsatro.d20.dm.creature.menu;

import com.calsatro.d20.common.creature.menu.CreatureTrigger_Abstract;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;

import java.awt.Component;

/**
 * Submenu "Initiative": bring creatures into initiative or out of it, or let one act now.
 */
public class JudgeMenu_Creature_Initiative extends JudgeMenu_Creature_Abstract {

	public JudgeMenu_Creature_Initiative(DM dm) {
		super(dm);
	}

	@Override
	protected String declareName() {
		return "Initiative";
	}

	@Override
	protected Component[] buildItems() {
		// The null between the entries becomes a menu separator in the base class's accessMenu.
		return new Component[] { addTrigger(new CreatureTrigger_Activate()), addTrigger(new CreatureTrigger_Deactivate()),
				null, addTrigger(new CreatureTrigger_MakeCurrent()) };
	}

	private class CreatureTrigger_Activate extends CreatureTrigger_Abstract {
		private CreatureTrigger_Activate() {
			super("Make Active", accessDM());
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			GameModel game = accessDM().accessGameNative();
			// Only passive targets are activated; targets already active are skipped, and the game
			// is broadcast even when nothing changed.
			for (AbstractCreatureInPlay ctr : targetedCreatures)
				if (game.isCreaturePassive((CreatureInPlay) ctr))
					game.activateCreature((CreatureInPlay) ctr);
			accessDM().broadcastGame();
		}
	}

	private class CreatureTrigger_Deactivate extends CreatureTrigger_Abstract {
		private CreatureTrigger_Deactivate() {
			super("Make Passive", accessDM());
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			GameModel game = accessDM().accessGameNative();
			// Mirror of activation: only active targets are made passive, others are left as they
			// are.
			for (AbstractCreatureInPlay ctr : targetedCreatures)
				if (game.isCreatureActive((CreatureInPlay) ctr))
					game.deactivateCreature((CreatureInPlay) ctr);
			accessDM().broadcastGame();
		}
	}

	/**
	 * The creature acts now, ahead of the creature up, which delays.
	 */
	private class CreatureTrigger_MakeCurrent extends CreatureTrigger_Abstract {
		private CreatureTrigger_MakeCurrent() {
			// Unlike the other two triggers, this one does not call assignMaxTargetsToCeiling, and
			// trigger uses only the first target.
			super("Act Now", accessDM());
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			GameModel game = accessDM().accessGameNative();
			CreatureInPlay ctr = (CreatureInPlay) targetedCreatures[0];
			// All three must hold: the game is in initiative, the creature is active and some
			// creature is current. Otherwise nothing changes and nothing is broadcast.
			if (game.isInInit() && game.isCreatureActive(ctr) && null != game.accessCurrentCreature()) {
				game.makeCreatureCurrent(ctr);
				accessDM().broadcastGame();
			}
		}
	}
}
