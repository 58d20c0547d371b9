/*
 * Thrown when a skill's text cannot be read, with the reason.
 */
package com.calsatro.d20.common.game.skill;

public class MalformedSkillException extends Exception {
	private static final long serialVersionUID = 1570734447282398377L;

	public MalformedSkillException(String message) {
		super(message);
	}
}
