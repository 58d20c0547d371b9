package com.sengent.common.exception;

/**
 * Converting an object to or from XML failed.
 */
public class XMLException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XMLException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace is not lost.
	 */
	public XMLException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
