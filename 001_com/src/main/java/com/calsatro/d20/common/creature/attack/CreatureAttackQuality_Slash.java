/*
 * The quality named "Slashing"; equal to any quality of that name in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Slash extends CreatureAttackQuality {
	private static final long serialVersionUID = 26314034623176L;

	public CreatureAttackQuality_Slash() {
		super("Slashing");
	}
}
