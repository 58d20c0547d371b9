/*
 * The arcane damage quality; equal to any quality named "Arcane" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Arcane extends CreatureAttackQuality {
	private static final long serialVersionUID = 10755790561596L;

	public CreatureAttackQuality_Arcane() {
		super("Arcane");
	}
}
