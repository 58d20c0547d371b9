/*
 * The critical damage quality; equal to any quality named "Critical" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Critical extends CreatureAttackQuality {
	private static final long serialVersionUID = 23144141090720L;

	public CreatureAttackQuality_Critical() {
		super("Critical");
	}
}
