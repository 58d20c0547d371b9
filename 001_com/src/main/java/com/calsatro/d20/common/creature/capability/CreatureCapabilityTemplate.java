package com.calsatro.d20.common.creature.capability;

/**
 * What a class grants, as the class file describes it; it spawns the capability each creature of
 * the class gets.
 */
public abstract class CreatureCapabilityTemplate {
	/**
	 * Called for each creature of the class, so each one gets its own capability.
	 */
	public abstract CreatureCapability spawn();
}
