package com.sengent.common.exception;

/**
 * A looked-up object does not exist.
 */
public class ObjectNotFoundException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so every lookup that throws it must handle or declare it.
	 */
	public ObjectNotFoundException(String message)
	{
		super(message);
	}
}
