/*
 * The quality named "Piercing"; equal to any quality of that name in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Pierce extends CreatureAttackQuality {
	private static final long serialVersionUID = 255165289465L;

	public CreatureAttackQuality_Pierce() {
		super("Piercing");
	}
}
