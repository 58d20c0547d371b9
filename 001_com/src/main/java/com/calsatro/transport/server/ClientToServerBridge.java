package com.calsatro.transport.server;

import com.sengent.common.util.HasContent;

/**
 * Base of the server's object that runs the clients' calls. While a call runs, getInvokingClient
 * names the client that made it.
 */
public abstract class ClientToServerBridge {
	/**
	 * Kept per thread, so each running call sees only its own client.
	 */
	private static final ThreadLocal<ConnectionToClient.ClientKey> INVOKING_CLIENT = new ThreadLocal<ConnectionToClient.ClientKey>();

	static void assignInvokingClient(ConnectionToClient.ClientKey clientKey) {
		// Null removes the value instead of storing null, so a reused thread carries no stale
		// client.
		if (clientKey == null)
			INVOKING_CLIENT.remove();
		else
			INVOKING_CLIENT.set(clientKey);
	}

	public static ConnectionToClient.ClientKey getInvokingClient() {
		ConnectionToClient.ClientKey key = INVOKING_CLIENT.get();
		if (key == null) {
			// the session-channel server marks its handler thread with the client instead
			Thread current = Thread.currentThread();
			if (current instanceof HasContent)
				key = (ConnectionToClient.ClientKey) ((HasContent) current).getContent();
		}
		return key;
	}
}
