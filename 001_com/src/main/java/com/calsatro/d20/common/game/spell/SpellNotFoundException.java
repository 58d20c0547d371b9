/*
 * Thrown when no spell of the given name is found.
 */
package com.calsatro.d20.common.game.spell;

public class SpellNotFoundException extends Exception {
	private static final long serialVersionUID = 7751990419432693650L;

	public SpellNotFoundException(String name) {
		super("Spell not found: " + name);
	}
}
