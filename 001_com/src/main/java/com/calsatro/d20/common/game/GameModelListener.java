package com.calsatro.d20.common.game;

/**
 * Told when the game's creatures come or go, when the creatures in the initiative change, and when
 * the game enters or leaves initiative.
 */
public interface GameModelListener {
	void populationChanged(AbstractGameModel model);

	/**
	 * These are separate callbacks. Implement each one, since any of them may fire without the
	 * others.
	 */
	void activesChanged(AbstractGameModel model);

	void initModeChanged(AbstractGameModel model);
}
