/*
 * The nonlethal damage quality; equal to any quality named "Nonlethal" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Nonlethal extends CreatureAttackQuality {
	private static final long serialVersionUID = 19997654419679L;

	public CreatureAttackQuality_Nonlethal() {
		super("Nonlethal");
	}
}
