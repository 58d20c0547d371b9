/*
 * Holds one playing card with fields fixed at construction. toString gives face and suit only,
 * e.g. "7 of Hearts", leaving out the value, which as an Integer may be null.
 */
package com.calsatro.d20.common.cards;

import java.io.Serializable;

/**
 * One playing card: its face ("Ace", "7"...), its suit and its value.
 */
public class Card implements Serializable {
	private static final long serialVersionUID = -3985040302932357962L;

	private final String _face;
	private final String _suit;
	private final Integer _value;

	public Card(String face, String suit, Integer value) {
		_face = face;
		_suit = suit;
		_value = value;
	}

	public String getFace() {
		return _face;
	}

	public String getSuit() {
		return _suit;
	}

	public Integer getValue() {
		return _value;
	}

	@Override
	public String toString() {
		return _face + " of " + _suit;
	}
}
