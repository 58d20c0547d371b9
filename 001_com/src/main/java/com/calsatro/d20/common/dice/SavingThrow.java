package com.calsatro.d20.common.dice;

import java.io.Serializable;

/**
 * A saving throw to roll: the save's name and the creature's total modifier for it.
 */
public class SavingThrow implements Serializable {
	private static final long serialVersionUID = 5830611744052372373L;

	private final String _name;
	private final int _modifier;

	public SavingThrow(String name, int modifier) {
		_name = name;
		_modifier = modifier;
	}

	public String getName() {
		return _name;
	}

	public int getModifier() {
		return _modifier;
	}

	@Override
	public String toString() {
		// The sign is always shown: with name "Will", 2 gives "Will +2", 0 gives "Will +0" and -1
		// gives "Will -1".
		return _name + " " + (_modifier >= 0 ? "+" : "") + _modifier;
	}
}
