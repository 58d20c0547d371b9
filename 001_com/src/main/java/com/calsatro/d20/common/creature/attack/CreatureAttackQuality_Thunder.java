/*
 * The thunder damage quality; equal to any quality named "Thunder" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Thunder extends CreatureAttackQuality {
	private static final long serialVersionUID = 23087123902689L;

	public CreatureAttackQuality_Thunder() {
		super("Thunder");
	}
}
