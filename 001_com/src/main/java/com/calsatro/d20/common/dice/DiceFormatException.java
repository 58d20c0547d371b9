package com.calsatro.d20.common.dice;

/**
 * A dice expression (such as "2d6+1") that cannot be read.
 */
public class DiceFormatException extends Exception {
	private static final long serialVersionUID = -8158624427795316395L;

	/**
	 * The unreadable expression is kept apart from the message, so callers can get it without
	 * parsing the message text.
	 */
	private final String _dice;

	public DiceFormatException(String dice) {
		super("Bad dice format: " + dice);
		_dice = dice;
	}

	public DiceFormatException(String dice, String reason) {
		super("Bad dice format: " + dice + " (" + reason + ")");
		_dice = dice;
	}

	public String getDice() {
		return _dice;
	}
}
