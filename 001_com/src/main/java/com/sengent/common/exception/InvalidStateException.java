package com.sengent.common.exception;

/**
 * An object was used while not in a state that allows it.
 */
public class InvalidStateException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	public InvalidStateException(String message)
	{
		super(message);
	}
}
