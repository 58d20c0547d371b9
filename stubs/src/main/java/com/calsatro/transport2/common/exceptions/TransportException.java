// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.transport2.common.exceptions;

/**
 * A call to the online service failed.
 */
public class TransportException extends Exception {
	private static final long serialVersionUID = 1L;

	public TransportException(String message) {
		super(message);
	}

	public TransportException(String message, Throwable cause) {
		super(message, cause);
	}
}
