package com.calsatro.res;

/**
 * The resource service knows no entity under the given ID or filename key.
 */
public class UnknownEntityException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnknownEntityException(String message) {
		super(message);
	}
}
