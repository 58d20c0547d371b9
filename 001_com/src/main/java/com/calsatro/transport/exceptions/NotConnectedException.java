/*
 * Signals a call made with no live connection, for example one made before the Judge accepted the
 * client or after the link was lost.
 */
package com.calsatro.transport.exceptions;

public class NotConnectedException extends TransportException {
	private static final long serialVersionUID = 1L;

	public NotConnectedException(String message) {
		super(message);
	}

	public NotConnectedException(String message, Throwable cause) {
		super(message, cause);
	}
}
