package com.calsatro.d20.common.game.spell;

/**
 * Told when a spell is picked (double-clicked) in a spell table to be cast.
 */
public interface SpellActivationListener {
	/**
	 * Called from the table's mouse handler with the spell of the row double-clicked.
	 */
	void recognizeSpellActivated(GenericSpell spell);
}
