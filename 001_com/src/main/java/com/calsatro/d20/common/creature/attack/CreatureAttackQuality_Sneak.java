/*
 * The quality named "Sneak Attack", with its space; it matches that name in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Sneak extends CreatureAttackQuality {
	private static final long serialVersionUID = 18460188528274L;

	public CreatureAttackQuality_Sneak() {
		super("Sneak Attack");
	}
}
