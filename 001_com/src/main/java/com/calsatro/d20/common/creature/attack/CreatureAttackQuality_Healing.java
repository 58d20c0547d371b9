/*
 * The healing quality of an attack; equal to any quality named "Healing" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Healing extends CreatureAttackQuality {
	private static final long serialVersionUID = 1161051993147L;

	public CreatureAttackQuality_Healing() {
		super("Healing");
	}
}
