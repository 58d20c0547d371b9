package com.calsatro.d20.common.game;

/**
 * Told each time the game's round advances.
 */
public interface GameRoundListener {
	/**
	 * Carries no round number; listeners that need it must read it from the game.
	 */
	void gameRoundAdvanced();
}
