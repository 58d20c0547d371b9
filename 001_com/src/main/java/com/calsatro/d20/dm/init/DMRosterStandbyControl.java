/*
 * Deactivates the creatures dropped on the Judge's standby roster, skipping unknown UINs and
 * creatures that are not active, then broadcasts the game once.
 */
package com.calsatro.d20.dm.init;

import com.calsatro.d20.common.init.RosterGump;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;

import java.util.ArrayList;

/**
 * The Judge's standby roster: creatures dropped on it from the actives leave initiative.
 */
public final class DMRosterStandbyControl extends RosterGump.StandbyControl {

	private final DM _dm;

	public DMRosterStandbyControl(DM dm) {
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
			if (null != creature && game.isCreatureActive(creature))
				game.deactivateCreature(creature);
		}
		// A single broadcast covers every creature moved, even when none actually changed.
		_dm.broadcastGame();
	}
}
