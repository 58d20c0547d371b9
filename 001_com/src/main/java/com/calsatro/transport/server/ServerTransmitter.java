/*
 * Takes queued Send objects in order on the queue's worker thread and writes each to its client
 * connection. A failed write is logged and closes that connection, and dispatch then returns
 * normally. Every queued object must be a DispatchObject.Send, because dispatch casts it without
 * checking.
 */
package com.calsatro.transport.server;

import com.calsatro.transport.DispatchObject;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.threadedqueue.ThreadedQueue;

/**
 * Writes the server's requests and responses to the clients, in the order they were queued.
 */
final class ServerTransmitter extends ThreadedQueue {
	ServerTransmitter() {
		super("Server.Transmitter", 1, 1);
	}

	@Override
	protected void handleThreadException(Throwable t) {
		LoggingManager.severe(ServerTransmitter.class, "Uncaught Throwable in Server.Transmitter", t);
	}

	@Override
	protected void dispatch(Object obj) {
		DispatchObject.Send send = (DispatchObject.Send) obj;
		try {
			send.send();
		} catch (Exception ex) {
			LoggingManager.warn(ServerTransmitter.class, "Error writing to " + send.getConnection() + ", closing it", ex);
			send.getConnection().close();
		}
	}

	void shutdown() {
		try {
			terminate();
		} catch (Exception ex) {
			LoggingManager.warn(ServerTransmitter.class, "Error shutting down Server.Transmitter", ex);
		}
	}
}
