/*
 * The force damage quality; equal to any quality named "Force" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Force extends CreatureAttackQuality {
	private static final long serialVersionUID = 11513911108897L;

	public CreatureAttackQuality_Force() {
		super("Force");
	}
}
