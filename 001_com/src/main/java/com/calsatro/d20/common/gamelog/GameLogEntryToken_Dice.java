/*
 * A die value as a bold log token. All visible output (the log file line, toString and both panes)
 * goes through declareVisibleText, which hides a non-public roll as "?" unless the running app is
 * the DM. The colour depends on the high flag, and subclasses can override declareColor to colour
 * special values.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.options.dice.CoreDiceResultsPane;
import com.calsatro.d20.dm.DM;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.text.Style;

/**
 * A die result in the log, in bold. A roll that is not public shows as "?" to everyone but the
 * Judge. The flag marks the die kept (high) against the one dropped or a total.
 */
public class GameLogEntryToken_Dice extends GameLogEntryToken_Abstract {
	private static final long serialVersionUID = 4398117426920359610L;

	private final String _value;
	private final boolean _isPublic;
	private final boolean _high;

	public GameLogEntryToken_Dice(int value, boolean isPublic, boolean high) {
		// The int is stored in decimal form, so an int roll and a String roll of the same die
		// compare and show alike.
		this(Integer.toString(value), isPublic, high);
	}

	protected GameLogEntryToken_Dice(String value, boolean isPublic, boolean high) {
		_value = value;
		_isPublic = isPublic;
		_high = high;
	}

	public String getValue() {
		return _value;
	}

	public boolean isPublic() {
		return _isPublic;
	}

	public boolean isHigh() {
		return _high;
	}

	protected String declareVisibleText() {
		// Public rolls show to every app, and private ones only to the DM app; any other app gets
		// "?".
		if (_isPublic || Rules.getInstance().getAbstractApp() instanceof DM)
			return _value;
		return "?";
	}

	protected Color declareColor() {
		// A high (kept) die uses INDIVIDUAL_DIE, and a low one or a total uses DIE_TOTAL.
		return (_high ? GameLogColors.INDIVIDUAL_DIE : GameLogColors.DIE_TOTAL).getColor();
	}

	@Override
	public Dimension declareSize() {
		return null;
	}

	@Override
	public String toLogfileString() {
		// A public 17 is written as "[17]", and a hidden roll in a player's log as "[?]".
		return "[" + declareVisibleText() + "]";
	}

	@Override
	public String toString() {
		return declareVisibleText();
	}

	@Override
	public void render(EnhancedGameLogPane view) {
		insert(view.getDocument(), declareVisibleText(), buildStyle(view));
	}

	@Override
	public Style buildStyle(EnhancedGameLogPane view) {
		return buildBoldStyle(view.getDocument(), declareColor());
	}

	@Override
	public void clearStyles(EnhancedGameLogPane view) {
		// Uses the same declareColor as buildStyle, so it removes the style this token's render
		// used.
		clearBoldStyle(view.getDocument(), declareColor());
	}

	@Override
	public void render(CoreDiceResultsPane view) {
		insert(view.getDocument(), declareVisibleText(), buildStyle(view));
	}

	@Override
	public Style buildStyle(CoreDiceResultsPane view) {
		return buildBoldStyle(view.getDocument(), declareColor());
	}

	@Override
	public void clearStyles(CoreDiceResultsPane view) {
		clearBoldStyle(view.getDocument(), declareColor());
	}
}
