/*
 * The electricity damage quality; equal to any quality named "Electricity" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Electricity extends CreatureAttackQuality {
	private static final long serialVersionUID = 18219856626563L;

	public CreatureAttackQuality_Electricity() {
		super("Electricity");
	}
}
