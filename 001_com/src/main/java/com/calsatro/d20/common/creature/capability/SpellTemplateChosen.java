package com.calsatro.d20.common.creature.capability;

import com.calsatro.d20.common.game.spell.SpellTemplate;

/**
 * Told when a spell is picked out of the list of all spells (to add it to a caster).
 */
public interface SpellTemplateChosen {
	/**
	 * Called on a double click in the list of all spells.
	 */
	void recognizeSpellTemplateChosen(SpellTemplate spell);
}
