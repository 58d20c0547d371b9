/*
 * Activates the creatures dropped on the Judge's active roster, skipping unknown UINs and
 * creatures that are not passive, then broadcasts the game once.
 */
package com.calsatro.d20.dm.init;

import com.calsatro.d20.common.init.RosterGump;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;

import java.util.ArrayList;

/**
 * The Judge's active roster: creatures dropped on it from standby join initiative.
 */
public final class DMRosterInitControl extends RosterGump.InitControl {

	private final DM _dm;

	public DMRosterInitControl(DM dm) {
		_dm = dm;
	}

	@Override
	public boolean supportXfer() {
		return true;
	}

	@Override
	public void importMinis(ArrayList<Long> UINs) {
		GameModel game = _dm.accessGameNative();
		for (Long uin : UINs) {
			CreatureInPlay creature = _dm.accessCreatureNative(uin);
			if (null != creature && game.isCreaturePassive(creature))
				game.activateCreature(creature);
		}
		// The broadcast happens once per drop, even when no creature changed state.
		_dm.broadcastGame();
	}
}
