package com.calsatro.d20.common.live;

/**
 * The connection to the D20PRO Live service could not be made or was lost.
 */
public class LiveConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The underlying failure is kept as the cause, with its stack trace.
	 */
	public LiveConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
