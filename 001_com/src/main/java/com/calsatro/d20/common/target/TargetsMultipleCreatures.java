package com.calsatro.d20.common.target;

/**
 * Something (a menu, an action) that is pointed at the creatures currently targeted.
 */
public interface TargetsMultipleCreatures {
	/**
	 * Hands the implementer the set of creatures it should act on.
	 */
	void assignTarget(Target_MultipleCreatureInPlay target);
}
