package com.calsatro.storedobject;

import com.sengent.common.control.exception.UserVisibleException;

/**
 * No stored object has the asked-for id in its category.
 */
public class UnknownReferenceException extends UserVisibleException
{
	/**
	 * Exceptions are Serializable, so this class declares its version id.
	 */
	private static final long serialVersionUID = 1L;

	public UnknownReferenceException(String message)
	{
		super(message);
	}
}
