/*
 * The quality named "Dash"; equal to any quality of that name in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Dash extends CreatureAttackQuality {
	private static final long serialVersionUID = 7886645357551L;

	public CreatureAttackQuality_Dash() {
		super("Dash");
	}
}
