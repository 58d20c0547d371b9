package com.calsatro.transport.exceptions;

/**
 * A failure on this side of the connection (packing or unpacking a call or its result).
 */
public class LocalException extends TransportException {
	private static final long serialVersionUID = 1L;

	public LocalException(String message) {
		super(message);
	}

	/**
	 * Used with the underlying failure, such as an unzip error, as the cause.
	 */
	public LocalException(String message, Throwable cause) {
		super(message, cause);
	}
}
