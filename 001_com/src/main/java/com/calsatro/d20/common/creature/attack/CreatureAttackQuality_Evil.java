/*
 * The evil alignment quality; equal to any quality named "Evil" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Evil extends CreatureAttackQuality {
	private static final long serialVersionUID = 6083280867041L;

	public CreatureAttackQuality_Evil() {
		super("Evil");
	}
}
