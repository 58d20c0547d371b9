package com.calsatro.transport.exceptions;

/**
 * A failure on the other side of the connection while it handled a call.
 */
public class RemoteException extends TransportException {
	private static final long serialVersionUID = 1L;

	public RemoteException(String message) {
		super(message);
	}

	/**
	 * The cause holds the other side's failure: decoding, method lookup or invocation.
	 */
	public RemoteException(String message, Throwable cause) {
		super(message, cause);
	}
}
