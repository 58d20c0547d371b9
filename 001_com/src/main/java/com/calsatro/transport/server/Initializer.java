package com.calsatro.transport.server;

import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.threadedqueue.ThreadedQueue;

import java.net.Socket;

/**
 * Sets up the streams of newly accepted sockets off the acceptor's thread (the stream headers
 * have to be exchanged) and gives them to the monitor.
 */
final class Initializer extends ThreadedQueue {
	private final ServerMonitor _monitor;

	Initializer(ServerMonitor monitor) {
		super("Server.Initializer", 1, 2);
		_monitor = monitor;
	}

	@Override
	protected void handleThreadException(Throwable t) {
		LoggingManager.severe(Initializer.class, "Uncaught Throwable in Server.Initializer", t);
	}

	@Override
	protected void dispatch(Object obj) {
		Socket socket = (Socket) obj;
		try {
			// Setting up the streams can block on the client, so it happens here and never on the
			// acceptor's thread.
			_monitor.addNewConnection(socket);
		} catch (Exception ex) {
			LoggingManager.warn(Initializer.class, "Unable to initialize connection from " + socket.getRemoteSocketAddress(), ex);
			try {
				// A socket that failed setup is closed, so it never stays open with nothing
				// reading it.
				socket.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}

	void shutdown() {
		try {
			terminate();
		} catch (Exception ex) {
			LoggingManager.warn(Initializer.class, "Error shutting down Server.Initializer", ex);
		}
	}
}
