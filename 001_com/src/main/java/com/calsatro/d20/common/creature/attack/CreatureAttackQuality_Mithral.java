/*
 * The mithral material quality; equal to any quality named "Mithral" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Mithral extends CreatureAttackQuality {
	private static final long serialVersionUID = 1343522818592L;

	public CreatureAttackQuality_Mithral() {
		super("Mithral");
	}
}
