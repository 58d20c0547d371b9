/*
 * The silver material quality; equal to any quality named "Silver" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Silver extends CreatureAttackQuality {
	private static final long serialVersionUID = 5442598551248L;

	public CreatureAttackQuality_Silver() {
		super("Silver");
	}
}
