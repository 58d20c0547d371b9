/*
 * The chaotic alignment quality; equal to any quality named "Chaotic" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Chaotic extends CreatureAttackQuality {
	private static final long serialVersionUID = 32984080985656L;

	public CreatureAttackQuality_Chaotic() {
		super("Chaotic");
	}
}
