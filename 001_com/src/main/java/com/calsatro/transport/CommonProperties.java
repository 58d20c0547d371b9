package com.calsatro.transport;

/**
 * Timing settings shared by the client and the server side of the transport. Each can be changed
 * with a system property of the same name.
 */
public final class CommonProperties {
	/**
	 * How long (ms) a client may stay silent before the server drops it.
	 */
	public static long getHeartbeatTimeoutInterval() {
		// Long.getLong falls back to the default when the property is missing or not a number.
		return Long.getLong("transport.heartbeatTimeout", 30000L);
	}

	/**
	 * How often (ms) an idle client tells the server it is still there; well inside the timeout.
	 */
	public static long getHeartbeatInterval() {
		// Defaults to a third of the timeout, e.g. 30000 gives 10000 ms. It follows a changed
		// timeout when no interval is set.
		return Long.getLong("transport.heartbeatInterval", getHeartbeatTimeoutInterval() / 3);
	}

	/**
	 * The port of the transport's test mains (TransportServerImpl.main, TransportClientImpl.main).
	 */
	public static int getTestPort() {
		return Integer.getInteger("transport.testPort", 7777);
	}

	private CommonProperties() {
	}
}
