package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.options.dice.CoreDiceResultsPane;

import java.awt.Dimension;
import java.io.Serializable;

import javax.swing.text.Style;

/**
 * One piece of a game log entry (text, icon, die...). Tokens travel with the entries, so they are
 * serializable, and each knows how to put itself into the log views.
 */
public interface GameLogEntryToken extends Serializable {
	/**
	 * The space the token needs in the log; the dice tokens return null here.
	 */
	Dimension declareSize();

	/**
	 * The token as plain text, for the log written to file.
	 */
	String toLogfileString();

	void render(EnhancedGameLogPane view);

	Style buildStyle(EnhancedGameLogPane view);

	void clearStyles(EnhancedGameLogPane view);

	void render(CoreDiceResultsPane view);

	Style buildStyle(CoreDiceResultsPane view);

	void clearStyles(CoreDiceResultsPane view);
}
