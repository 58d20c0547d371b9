/*
 * Runs a daemon thread that blocks on accept and queues each accepted socket on the initializer,
 * so accepting never waits for stream setup. shutdown clears the flag and then closes the server
 * socket. That close unblocks accept with an exception, which is not logged because the flag is
 * already false.
 */
package com.calsatro.transport.server;

import com.sengent.common.logging.LoggingManager;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on the server's port and hands each new socket to the initializer.
 */
final class Acceptor implements Runnable {
	private final ServerSocket _serverSocket;
	private final Initializer _initializer;
	private volatile boolean _alive = true;

	Acceptor(int port, Initializer initializer) throws IOException {
		_initializer = initializer;
		// Port 0 lets the system choose a free port, which is why the actual local port is logged.
		_serverSocket = new ServerSocket(port);
		Thread thread = new Thread(this, "Server.Acceptor");
		thread.setDaemon(true);
		thread.start();
		LoggingManager.info(Acceptor.class, "Listening on port " + _serverSocket.getLocalPort());
	}

	@Override
	public void run() {
		while (_alive) {
			try {
				Socket socket = _serverSocket.accept();
				_initializer.addForDispatching(socket);
			} catch (IOException ex) {
				if (_alive)
					LoggingManager.warn(Acceptor.class, "Error accepting a connection", ex);
			}
		}
	}

	void shutdown() {
		_alive = false;
		try {
			_serverSocket.close();
		} catch (IOException ex) {
			// nothing to do
		}
	}
}
