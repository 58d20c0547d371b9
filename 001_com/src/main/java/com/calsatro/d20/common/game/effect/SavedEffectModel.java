/*
 * Immutable pairing of a user-chosen name with a SpellEffectTemplate. toString returns the name
 * alone, which is what the Swing combo box displays for each entry.
 */
package com.calsatro.d20.common.game.effect;

import com.calsatro.d20.common.game.spell.SpellEffectTemplate;

import java.io.Serializable;

/**
 * An effect the user saved under a name, to use again.
 */
public class SavedEffectModel implements Serializable {
	private static final long serialVersionUID = -1707451808380213963L;

	private final String _name;
	private final SpellEffectTemplate _effect;

	public SavedEffectModel(String name, SpellEffectTemplate effect) {
		_name = name;
		_effect = effect;
	}

	public String getName() {
		return _name;
	}

	public SpellEffectTemplate getEffect() {
		return _effect;
	}

	@Override
	public String toString() {
		return _name;
	}
}
