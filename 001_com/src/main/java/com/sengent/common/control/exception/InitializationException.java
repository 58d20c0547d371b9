package com.sengent.common.control.exception;

/**
 * The application (or one of its parts) could not be initialized.
 */
public class InitializationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InitializationException(String message)
	{
		super(message);
	}

	public InitializationException(String message, Throwable cause)
	{
		// Keeps the underlying failure as the cause, so its stack trace is not lost.
		super(message, cause);
	}
}
