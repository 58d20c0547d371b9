/*
 * Thrown when a spell name contains a reserved character; the message names both.
 */
package com.calsatro.d20.common.game.spell;

public class SpellMalformedException extends Exception {
	private static final long serialVersionUID = -1200545318713858045L;

	public SpellMalformedException(String name, char reserved) {
		super("Spell name '" + name + "' contains the reserved character '" + reserved + "'");
	}
}
