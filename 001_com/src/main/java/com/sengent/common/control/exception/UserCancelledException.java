package com.sengent.common.control.exception;

/**
 * The user cancelled the operation; callers usually just stop.
 */
public class UserCancelledException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every caller must handle or declare a cancellation.
	 */
	public UserCancelledException(String message)
	{
		super(message);
	}
}
