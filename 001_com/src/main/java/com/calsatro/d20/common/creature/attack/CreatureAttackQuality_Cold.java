/*
 * The cold damage quality; equal to any quality named "Cold" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Cold extends CreatureAttackQuality {
	private static final long serialVersionUID = 13946613813077L;

	public CreatureAttackQuality_Cold() {
		super("Cold");
	}
}
