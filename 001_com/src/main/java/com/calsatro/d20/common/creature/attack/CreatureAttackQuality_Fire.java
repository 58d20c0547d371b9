/*
 * The fire damage quality; equal to any quality named "Fire" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Fire extends CreatureAttackQuality {
	private static final long serialVersionUID = 33071793445132L;

	public CreatureAttackQuality_Fire() {
		super("Fire");
	}
}
