package com.calsatro.d20.dm.game;

/**
 * Marks a creature that readied an action; it lasts until the creature acts or is done.
 */
public class CreatureEffect_Ready extends EffectInPlay {
	private static final long serialVersionUID = 1L;

	public CreatureEffect_Ready(CreatureInPlay creature) {
		// Integer.MAX_VALUE rather than a short count, because it lasts until the creature acts.
		super("Ready", Integer.MAX_VALUE);
	}

	/**
	 * For decoding.
	 */
	@Deprecated
	public CreatureEffect_Ready() {
	}
}
