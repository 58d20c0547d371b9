/*
 * The necrotic damage quality; equal to any quality named "Necrotic" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Necrotic extends CreatureAttackQuality {
	private static final long serialVersionUID = 29486549764339L;

	public CreatureAttackQuality_Necrotic() {
		super("Necrotic");
	}
}
