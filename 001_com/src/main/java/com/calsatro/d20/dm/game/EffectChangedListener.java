package com.calsatro.d20.dm.game;

/**
 * Told when an effect in the game runs out.
 */
public interface EffectChangedListener {
	/**
	 * Called with the effect that has ended.
	 */
	void recognizeEffectElapsed(EffectInPlay effect);
}
