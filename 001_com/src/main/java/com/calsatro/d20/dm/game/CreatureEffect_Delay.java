package com.calsatro.d20.dm.game;

/**
 * Marks a creature that delayed its turn; it lasts until the creature acts or is done.
 */
public class CreatureEffect_Delay extends EffectInPlay {
	private static final long serialVersionUID = 1L;

	public CreatureEffect_Delay(CreatureInPlay creature) {
		// Integer.MAX_VALUE rather than a short count, because it lasts until the creature acts.
		super("Delay", Integer.MAX_VALUE);
	}

	/**
	 * For decoding.
	 */
	@Deprecated
	public CreatureEffect_Delay() {
	}
}
