/*
 * The good alignment quality; equal to any quality named "Good" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Good extends CreatureAttackQuality {
	private static final long serialVersionUID = 27198101575585L;

	public CreatureAttackQuality_Good() {
		super("Good");
	}
}
