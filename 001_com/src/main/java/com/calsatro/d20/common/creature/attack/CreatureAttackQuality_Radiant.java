/*
 * The radiant damage quality; equal to any quality named "Radiant" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Radiant extends CreatureAttackQuality {
	private static final long serialVersionUID = 4924986507277L;

	public CreatureAttackQuality_Radiant() {
		super("Radiant");
	}
}
