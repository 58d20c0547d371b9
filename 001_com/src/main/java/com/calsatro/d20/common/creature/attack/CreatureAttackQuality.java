package com.calsatro.d20.common.creature.attack;

import java.io.Serializable;

/**
 * A quality of an attack's damage (its kind, material, energy, alignment...), which damage
 * reduction and energy resistance look at. Qualities are equal by name, whatever the case.
 */
public abstract class CreatureAttackQuality implements Serializable {
	private static final long serialVersionUID = -4781570735453337045L;

	private final String _name;

	/**
	 * The name must not be null, because equals and hashCode dereference it.
	 */
	protected CreatureAttackQuality(String name) {
		_name = name;
	}

	public String declareName() {
		return _name;
	}

	@Override
	public boolean equals(Object o) {
		// Compares case-insensitively across subclasses, so a Generic quality named "fire" equals
		// Fire.
		return o instanceof CreatureAttackQuality && _name.equalsIgnoreCase(((CreatureAttackQuality) o)._name);
	}

	@Override
	public int hashCode() {
		// Lower-cased so that hashes agree with the case-insensitive equals.
		return _name.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return _name;
	}
}
