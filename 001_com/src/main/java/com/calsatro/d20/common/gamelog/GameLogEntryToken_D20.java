package com.calsatro.d20.common.gamelog;

import java.awt.Color;

/**
 * The natural d20 of a creature's roll: a 20 shows in the healing colour, a 1 in the damage colour.
 */
public class GameLogEntryToken_D20 extends GameLogEntryToken_Dice {
	private static final long serialVersionUID = -2760945584470137020L;

	public GameLogEntryToken_D20(String roll, long actorUIN, boolean isPublic) {
		// By default the d20 counts as the die kept and takes the individual-die colour.
		this(roll, actorUIN, isPublic, true);
	}

	public GameLogEntryToken_D20(String roll, long actorUIN, boolean isPublic, boolean high) {
		super(roll, isPublic, high);
		setActorUIN(actorUIN);
	}

	@Override
	protected Color declareColor() {
		// Compared as text, so only the exact strings "20" and "1" count. The colour follows the
		// real value even when the roll shows as "?".
		if ("20".equals(getValue()))
			return GameLogColors.HEALING.getColor();
		if ("1".equals(getValue()))
			return GameLogColors.DAMAGE.getColor();
		return super.declareColor();
	}
}
