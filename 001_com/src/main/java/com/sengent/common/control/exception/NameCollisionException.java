package com.sengent.common.control.exception;

/**
 * A name is already taken; the message names it.
 */
public class NameCollisionException extends UserVisibleException
{
	private static final long serialVersionUID = 1L;

	public NameCollisionException(String name)
	{
		// The name is quoted in the message, e.g. The name "Foo" is already in use.
		super("The name \"" + name + "\" is already in use.");
	}
}
