package com.calsatro.transport.test.servertoclient;

import com.sengent.common.logging.LoggingManager;

/**
 * The test client's side of the server's calls.
 */
public class ServerBridge {
	/**
	 * Called by the server on this client; the reply echoes the text.
	 */
	public String message(String text) {
		LoggingManager.info(ServerBridge.class, "Message from the server: " + text);
		return "Client received: " + text;
	}
}
