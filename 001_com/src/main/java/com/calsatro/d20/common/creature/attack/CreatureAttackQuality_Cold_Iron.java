/*
 * The quality named "Cold Iron", with its space; it matches that name in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Cold_Iron extends CreatureAttackQuality {
	private static final long serialVersionUID = 19785176277995L;

	public CreatureAttackQuality_Cold_Iron() {
		super("Cold Iron");
	}
}
