/*
 * The epic damage quality; equal to any quality named "Epic" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Epic extends CreatureAttackQuality {
	private static final long serialVersionUID = 24709654551758L;

	public CreatureAttackQuality_Epic() {
		super("Epic");
	}
}
