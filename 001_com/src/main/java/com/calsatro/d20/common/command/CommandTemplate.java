package com.calsatro.d20.common.command;

/**
 * A command known by a short name (e.g. "save", "draw") that runs with an optional argument.
 */
public interface CommandTemplate
{
	String getName();

	/**
	 * The argument is null when the command is run without one.
	 */
	void execute(String argument);
}
