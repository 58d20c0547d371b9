/*
 * Thrown when a trait cannot be built, with the reason.
 */
package com.calsatro.d20.common.game.trait;

public class TraitMalformedException extends Exception {
	private static final long serialVersionUID = 5316286380722395563L;

	public TraitMalformedException(String message) {
		super(message);
	}
}
