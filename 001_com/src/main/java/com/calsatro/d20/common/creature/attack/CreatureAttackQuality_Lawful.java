/*
 * The lawful alignment quality; equal to any quality named "Lawful" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Lawful extends CreatureAttackQuality {
	private static final long serialVersionUID = 25768751866863L;

	public CreatureAttackQuality_Lawful() {
		super("Lawful");
	}
}
