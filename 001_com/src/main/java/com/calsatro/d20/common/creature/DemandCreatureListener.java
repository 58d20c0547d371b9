package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;

/**
 * Told when a creature's console is asked for (e.g. by a double click).
 */
public interface DemandCreatureListener {
	/**
	 * The creature whose console should be opened.
	 */
	void recognizeDemand(AbstractCreatureInPlay creatureToDemand);
}
