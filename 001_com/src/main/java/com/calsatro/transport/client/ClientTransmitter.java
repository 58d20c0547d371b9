/*
 * Drains queued dispatch objects on the queue's worker thread and writes each to its server
 * connection: a logoff object logs the connection off, and any other object is sent as a Send.
 */
package com.calsatro.transport.client;

import com.calsatro.transport.DispatchObject;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.threadedqueue.ThreadedQueue;

/**
 * Writes the client's requests, responses and logoff to the server, in the order they were queued.
 */
final class ClientTransmitter extends ThreadedQueue {
	ClientTransmitter() {
		super("Client.Transmitter", 1, 1);
	}

	@Override
	protected void handleThreadException(Throwable t) {
		LoggingManager.severe(ClientTransmitter.class, "Uncaught Throwable in Client.Transmitter", t);
	}

	@Override
	protected void dispatch(Object obj) {
		DispatchObject dispatchObj = (DispatchObject) obj;
		// A dropped object raises no error, so anything queued after its connection closes simply
		// vanishes.
		if (null == dispatchObj.getConnection() || dispatchObj.getConnection().isClosed())
			return; // never connected, or gone already
		try {
			if (dispatchObj instanceof DispatchObject.Logoff)
				((ConnectionToServer) dispatchObj.getConnection()).logoff();
			else
				((DispatchObject.Send) dispatchObj).send();
		} catch (Exception ex) {
			LoggingManager.warn(ClientTransmitter.class, "Error writing to the server", ex);
			// Closing here makes the closed check above skip every object still queued for this
			// connection.
			dispatchObj.getConnection().close();
		}
	}

	void shutdown() {
		try {
			terminate();
		} catch (Exception ex) {
			LoggingManager.warn(ClientTransmitter.class, "Error shutting down Client.Transmitter", ex);
		}
	}
}
