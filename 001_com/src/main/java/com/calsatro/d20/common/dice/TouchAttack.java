package com.calsatro.d20.common.dice;

import java.io.Serializable;

/**
 * A touch attack ("Melee" or "Ranged") and the ability (Rules.Ability id) that modifies it.
 */
public class TouchAttack implements Serializable {
	private static final long serialVersionUID = 1934475013985917725L;

	private final String _name;
	/**
	 * Holds the ability's id, not a modifier, unlike AbilityRoll, which carries the modifier
	 * itself.
	 */
	private final byte _ability;

	public TouchAttack(String name, byte ability) {
		_name = name;
		_ability = ability;
	}

	public String getName() {
		return _name;
	}

	public byte getAbility() {
		return _ability;
	}
}
