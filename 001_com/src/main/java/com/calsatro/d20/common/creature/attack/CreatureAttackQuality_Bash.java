/*
 * The quality named "Bludgeoning"; it matches that name in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Bash extends CreatureAttackQuality {
	private static final long serialVersionUID = 4014400098827L;

	public CreatureAttackQuality_Bash() {
		super("Bludgeoning");
	}
}
