package com.calsatro.d20.common.game;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.effect.EffectModifiers;

/**
 * An effect on a creature, as the Judge keeps it (EffectInPlay) or as a Player sees it
 * (PublicEffectInPlay).
 */
public interface GenericEffectModel {
	String getName();

	/**
	 * Check isUnlimited before relying on the rounds remaining.
	 */
	int getRoundsRemaining();

	boolean isUnlimited();

	EffectModifiers getEffectModifiers();

	String formatDetail(AbstractApp app);
}
