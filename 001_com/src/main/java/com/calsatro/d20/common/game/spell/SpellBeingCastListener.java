/*
 * Told about a spell that is being cast.
 */
package com.calsatro.d20.common.game.spell;

public interface SpellBeingCastListener {
	void recognizeSpellBeingCast(SpellBeingCast spell);
}
