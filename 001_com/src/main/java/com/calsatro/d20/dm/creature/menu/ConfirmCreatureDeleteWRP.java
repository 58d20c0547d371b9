/*
 * Supplies the title and a confirmation message naming the single target, or counting several.
 */
package com.calsatro.d20.dm.creature.menu;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;

/**
 * Asks before creatures are deleted from the game.
 */
final class ConfirmCreatureDeleteWRP extends D20LF.Dlg.ConfirmDialog {

	ConfirmCreatureDeleteWRP(DM dm, AbstractCreatureInPlay[] creatures) {
		super(buildMessage(creatures));
	}

	private static String buildMessage(AbstractCreatureInPlay[] creatures) {
		// One creature is named, e.g. "Delete Goblin?"; any other count is given as a number, e.g.
		// three gives "Delete 3 Creatures?".
		if (1 == creatures.length)
			return "Delete " + creatures[0].getName() + "?";
		return "Delete " + creatures.length + " Creatures?";
	}

	@Override
	public String getTitle() {
		return "Delete Creatures";
	}
}
