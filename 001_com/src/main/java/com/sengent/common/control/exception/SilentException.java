package com.sengent.common.control.exception;

/**
 * Stops an operation without anything being shown to the user.
 */
public class SilentException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it can leave any method without a throws clause.
	 */
	public SilentException(String message)
	{
		super(message);
	}

	public SilentException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
