package com.calsatro.transport.exceptions;

/**
 * Base of the failures the transport reports: the call could not be carried to the other side or
 * back.
 */
public class TransportException extends Exception {
	/**
	 * Fixed, so exceptions carried inside responses deserialize on the other side.
	 */
	private static final long serialVersionUID = 1L;

	public TransportException(String message) {
		super(message);
	}

	public TransportException(String message, Throwable cause) {
		super(message, cause);
	}
}
