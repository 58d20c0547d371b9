/*
 * The acid damage quality; equal to any quality named "Acid", whatever the case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Acid extends CreatureAttackQuality {
	private static final long serialVersionUID = 24262231835739L;

	public CreatureAttackQuality_Acid() {
		super("Acid");
	}
}
