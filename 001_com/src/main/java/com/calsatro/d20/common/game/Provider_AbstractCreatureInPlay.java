package com.calsatro.d20.common.game;

import com.calsatro.d20.common.init.GenericInitModel;

/**
 * Gives a creature of the game when asked, rather than holding on to a copy of it.
 */
public interface Provider_AbstractCreatureInPlay {
	/**
	 * Called each time the creature is needed, so the caller sees the game's current copy.
	 */
	AbstractCreatureInPlay provideCreature(GenericInitModel game);
}
