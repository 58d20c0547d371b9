/*
 * Builds the "Size" submenu from two instances of one resize trigger, told apart by a flag. Each
 * instance resizes every target, then notifies, repaints and broadcasts once for the batch.
 */
package com.calsatro.d20.dm.creature.menu;

import com.calsatro.d20.common.creature.menu.CreatureTrigger_Abstract;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;

import java.awt.Component;

/**
 * Submenu "Size": one size category up or down, the space following the size.
 */
public class JudgeMenu_Creature_Size extends JudgeMenu_Creature_Abstract {

	public JudgeMenu_Creature_Size(DM dm) {
		super(dm);
	}

	@Override
	protected String declareName() {
		return "Size";
	}

	@Override
	protected Component[] buildItems() {
		// The flag picks the direction: true calls enlarge, false calls reduce.
		return new Component[] { addTrigger(new CreatureTrigger_Resize("Enlarge", true)),
				addTrigger(new CreatureTrigger_Resize("Reduce", false)) };
	}

	private class CreatureTrigger_Resize extends CreatureTrigger_Abstract {
		private final boolean _enlarge;

		private CreatureTrigger_Resize(String name, boolean enlarge) {
			super(name, accessDM());
			assignMaxTargetsToCeiling();
			_enlarge = enlarge;
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			DM dm = accessDM();
			// Every target is cast to CreatureInPlay, so only Judge-side creatures can be resized.
			for (AbstractCreatureInPlay ctr : targetedCreatures)
				if (_enlarge)
					((CreatureInPlay) ctr).enlarge();
				else
					((CreatureInPlay) ctr).reduce();

			// Population change first, then repaint, then broadcast, once after all targets are
			// resized.
			dm.accessGameNative().notifyPopulationChanged();
			dm.accessMapView().refresh();
			dm.broadcastGameAndMap();
		}
	}
}
