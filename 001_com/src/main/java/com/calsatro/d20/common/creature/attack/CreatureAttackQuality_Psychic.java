/*
 * The psychic damage quality; equal to any quality named "Psychic" in any case.
 */
package com.calsatro.d20.common.creature.attack;

public class CreatureAttackQuality_Psychic extends CreatureAttackQuality {
	private static final long serialVersionUID = 26587797208988L;

	public CreatureAttackQuality_Psychic() {
		super("Psychic");
	}
}
