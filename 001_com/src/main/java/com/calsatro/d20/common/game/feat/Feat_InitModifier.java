/*
 * Models a feat that adds a fixed initiative modifier, applied every time or only on a percentile
 * roll. It writes its modifier and optional chance as extra tokens for GenericFeat.encode.
 * buildStandard gives a +4 version that always applies.
 */
package com.calsatro.d20.common.game.feat;

import com.calsatro.d20.common.dice.Dice;
import com.sengent.common.logging.LoggingManager;

public final class Feat_InitModifier extends GenericFeat {
	private static final long serialVersionUID = -6389679854369889204L;

	public static final String IMPROVED_INIT = "Improved Initiative";

	private short _modifier;
	/**
	 * Chance from 0 to 1 that the modifier applies. A value of 1 means it always applies, and the
	 * chance is then left out of the encoded tokens.
	 */
	private float _probability;

	private static final float AUTOMATIC = 1f;

	public static Feat_InitModifier buildStandard() {
		return new Feat_InitModifier(IMPROVED_INIT, (short) 4);
	}

	public Feat_InitModifier(String name, short modifier) {
		super(name);
		_modifier = modifier;
		_probability = AUTOMATIC;
	}

	public Feat_InitModifier() {
		_probability = AUTOMATIC;
	}

	@Override
	protected String appendTokens() {
		StringBuffer buf = new StringBuffer("|");
		buf.append(_modifier);
		if (_probability != AUTOMATIC) {
			buf.append("|");
			buf.append(_probability);
		}

		return new String(buf);
	}

	@Override
	public void recognizeTokens(String[] tokens) {
		// Reads tokens[0] as the modifier, and reads tokens[1] as the chance only when exactly two
		// tokens are given.
		_modifier = Short.parseShort(tokens[0]);
		if (tokens.length == 2)
			_probability = Float.parseFloat(tokens[1]);
	}

	public void setModifier(short mod) {
		_modifier = mod;
	}

	public short getModifier() {
		return _modifier;
	}

	public short accessModifier() {
		if (_probability == AUTOMATIC)
			return _modifier;

		// Scales the chance to a percentage: with 0.25, a d100 result of 25 or less applies the
		// modifier and anything higher yields 0.
		if (Dice.d100() <= _probability * 100f) {
			LoggingManager.info(Feat_InitModifier.class, "Modifier is applied");
			return _modifier;
		}

		LoggingManager.info(Feat_InitModifier.class, "Modifier NOT applied");
		return 0;
	}

}
