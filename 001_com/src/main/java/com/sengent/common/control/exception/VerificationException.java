package com.sengent.common.control.exception;

/**
 * Input that failed verification; the message tells the user what to fix.
 */
public class VerificationException extends UserVisibleException
{
	private static final long serialVersionUID = 1L;

	/**
	 * A UserVisibleException, so handlers for those also catch verification failures.
	 */
	public VerificationException(String message)
	{
		super(message);
	}

	public VerificationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
