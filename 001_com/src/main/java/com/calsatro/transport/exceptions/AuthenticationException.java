package com.calsatro.transport.exceptions;

/**
 * The server refused a client's identification; the message says why and is shown to the user.
 */
public class AuthenticationException extends TransportException {
	/**
	 * Fixed, so a refusal sent across the connection deserializes on the other side.
	 */
	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
