package com.sengent.common.control.exception;

/**
 * A failure whose message is meant to be shown to the user as is.
 */
public class UserVisibleException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UserVisibleException(String message)
	{
		// The message should read well to the user, as it is shown unchanged.
		super(message);
	}

	public UserVisibleException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
