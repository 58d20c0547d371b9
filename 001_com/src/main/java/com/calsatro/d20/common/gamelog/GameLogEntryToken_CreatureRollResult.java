package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;

/**
 * The total (die plus modifier) a creature got on a roll; the flag is set when the total comes from
 * the lower of two dice (disadvantage).
 */
public class GameLogEntryToken_CreatureRollResult extends GameLogEntryToken_Dice {
	private static final long serialVersionUID = 8873309511270563140L;

	public GameLogEntryToken_CreatureRollResult(AbstractCreatureInPlay actor, String result, boolean isPublic) {
		this(actor, result, isPublic, false);
	}

	public GameLogEntryToken_CreatureRollResult(AbstractCreatureInPlay actor, String result, boolean isPublic, boolean disadvantage) {
		// The flag becomes the Dice high flag, so a disadvantage total shows in the individual-die
		// colour instead of the total colour.
		super(result, isPublic, disadvantage);
		// With no actor the token keeps the UIN -1.
		if (actor != null)
			setActorUIN(actor.getUIN());
	}
}
