/*
 * Thrown when the named spell is not installed.
 */
package com.calsatro.d20.common.game.spell;

public class SpellNotInstalledException extends Exception {
	private static final long serialVersionUID = -4436218092567130779L;

	public SpellNotInstalledException(String name) {
		super("Spell not installed: " + name);
	}
}
