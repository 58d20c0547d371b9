/*
 * The quality named "Adamantine"; equal to any quality of that name in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Admantine extends CreatureAttackQuality {
	private static final long serialVersionUID = 2320620813014L;

	public CreatureAttackQuality_Admantine() {
		super("Adamantine");
	}
}
