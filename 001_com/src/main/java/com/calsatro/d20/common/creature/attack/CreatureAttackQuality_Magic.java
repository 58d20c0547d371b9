/*
 * The magic damage quality; equal to any quality named "Magic" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Magic extends CreatureAttackQuality {
	private static final long serialVersionUID = 26675433368899L;

	public CreatureAttackQuality_Magic() {
		super("Magic");
	}
}
