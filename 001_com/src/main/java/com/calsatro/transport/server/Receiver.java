package com.calsatro.transport.server;

import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.threadedqueue.ThreadedQueue;

/**
 * Reads the next object from a connection the monitor saw data on, and passes it to the
 * dispatcher.
 */
final class Receiver extends ThreadedQueue {
	private final ServerDispatcher _dispatcher;

	Receiver(ServerDispatcher dispatcher) {
		super("Server.Receiver", 1, 4);
		_dispatcher = dispatcher;
	}

	/**
	 * The connection counts as reading from here on, so the monitor doesn't queue it twice.
	 */
	@Override
	public void addForDispatching(Object obj) {
		((ConnectionToClient) obj).setReading(ConnectionToClient.READING);
		super.addForDispatching(obj);
	}

	@Override
	protected void handleThreadException(Throwable t) {
		LoggingManager.severe(Receiver.class, "Uncaught Throwable in Server.Receiver", t);
	}

	@Override
	protected void dispatch(Object obj) {
		ConnectionToClient cCon = (ConnectionToClient) obj;
		try {
			Object read = cCon.readObject();
			// Null is a heartbeat or a logoff, so there is nothing to dispatch.
			if (read != null)
				_dispatcher.receive(cCon, read);
		} catch (Exception ex) {
			LoggingManager.warn(Receiver.class, "Error reading from " + cCon + ", closing it", ex);
			// Any read failure, including the 20 s read timeout, closes the connection.
			cCon.close();
		} finally {
			// Set back to IDLE on every path, so the monitor can queue the connection again.
			cCon.setReading(ConnectionToClient.IDLE);
		}
	}

	void shutdown() {
		try {
			terminate();
		} catch (Exception ex) {
			LoggingManager.warn(Receiver.class, "Error shutting down Server.Receiver", ex);
		}
	}
}
