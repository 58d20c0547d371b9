package com.calsatro.transport.client;

/**
 * Hears the client's connection to the server come up and go down.
 */
public interface ConnectionListener {
	/**
	 * True when the connection comes up, false when it is lost.
	 */
	public void updateConnectionStatus(boolean connected);
}
