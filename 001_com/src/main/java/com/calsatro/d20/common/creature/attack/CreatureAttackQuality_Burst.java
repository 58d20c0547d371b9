/*
 * The burst damage quality; equal to any quality named "Burst" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Burst extends CreatureAttackQuality {
	private static final long serialVersionUID = 25110080536857L;

	public CreatureAttackQuality_Burst() {
		super("Burst");
	}
}
