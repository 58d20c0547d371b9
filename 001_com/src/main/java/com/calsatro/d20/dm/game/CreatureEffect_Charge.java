package com.calsatro.d20.dm.game;

/**
 * A charging creature: +2 to hit and -2 AC until its next turn.
 */
public class CreatureEffect_Charge extends EffectInPlay {
	private static final long serialVersionUID = 1L;

	public CreatureEffect_Charge(CreatureInPlay creature) {
		super("Charge", 1);
		// The bonuses come only from the effect's modifiers. The creature argument is not kept.
		getEffectModifiers().getAttackModifiers().getToHitModifier().setModifier(2);
		getEffectModifiers().getACModifiers().getUnnamedModifier().setModifier(-2);
	}

	/**
	 * For decoding.
	 */
	@Deprecated
	public CreatureEffect_Charge() {
	}
}
