package com.calsatro.d20.common.creature.attack;

/**
 * A quality the program does not know by name; it keeps the text it was given.
 */
public class CreatureAttackQuality_Generic extends CreatureAttackQuality {
	private static final long serialVersionUID = 3377095532461716231L;

	/**
	 * The text decides equality, e.g. Generic "fire" equals the Fire quality.
	 */
	public CreatureAttackQuality_Generic(String name) {
		super(name);
	}
}
