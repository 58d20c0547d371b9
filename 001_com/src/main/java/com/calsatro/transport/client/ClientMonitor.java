/*
 * Opens a socket to the server within a time limit, sends the client's identification and reads
 * one reply before anything else; only a plain Response lets the connection proceed. A daemon
 * thread then polls the connection, hands each object read to the ClientDispatcher, and pings when
 * nothing has gone out for the heartbeat interval. When that loop ends for any reason, it closes
 * the connection, wakes every caller waiting in the BridgeTable and reports the disconnect to the
 * client.
 */
package com.calsatro.transport.client;

import com.calsatro.transport.ClientIdentification;
import com.calsatro.transport.CommonProperties;
import com.calsatro.transport.Response;
import com.calsatro.transport.activity.ActivityListener;
import com.calsatro.transport.activity.ActivityNotifier;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.exceptions.NotConnectedException;
import com.sengent.common.logging.LoggingManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the client's connection, identifies the client to the server, then reads what the server
 * sends and keeps the connection alive with heartbeats while it is idle.
 */
final class ClientMonitor implements Runnable {
	private static final long PAUSE_DELAY_MS = 50;

	private final TransportClient _client;
	private final String _serverHost;
	private final int _serverPort;
	private final ClientDispatcher _dispatcher;
	private final ClientTransmitter _transmitter;
	private final ActivityNotifier _activityNotifier;

	private ConnectionToServer _connection;
	private volatile boolean _alive;
	private volatile boolean _connected;

	ClientMonitor(TransportClient client, String serverHost, int serverPort, ClientDispatcher dispatcher, ClientTransmitter transmitter) {
		_client = client;
		_serverHost = serverHost;
		_serverPort = serverPort;
		_dispatcher = dispatcher;
		_transmitter = transmitter;
		_activityNotifier = new ActivityNotifier();
	}

	/**
	 * Connects within timeout ms and sends the client's identification. Throws the server's
	 * AuthenticationException when it refuses the client.
	 */
	void connect(long timeout) throws IOException, AuthenticationException, NotConnectedException {
		Socket socket = new Socket();
		// The timeout is clamped to the range 0 to Integer.MAX_VALUE. Socket.connect treats 0 as
		// no limit, so a zero or negative timeout waits indefinitely.
		socket.connect(new InetSocketAddress(_serverHost, _serverPort), (int) Math.min(Integer.MAX_VALUE, Math.max(0, timeout)));
		_connection = new ConnectionToServer(socket, _activityNotifier);

		ClientIdentification id = _client.getClientID();
		// The identification draws its number from the same BridgeTable as later calls, so they
		// share one sequence.
		id.setRequestNumber(_client.getBridgeTable().nextRequestNumber());
		_connection.writeObject(id);

		Object reply;
		try {
			// The reply is read on the calling thread before the monitor thread starts, so nothing
			// else reads the connection during the handshake.
			reply = _connection.readObject();
		} catch (ClassNotFoundException cnfe) {
			_connection.close();
			throw new NotConnectedException("Unreadable reply from the server", cnfe);
		} catch (IOException ioe) {
			_connection.close();
			throw new NotConnectedException("No reply from the server: " + ioe.getMessage(), ioe);
		}

		// Any ExceptionResponse closes the connection; an AuthenticationException is passed
		// through as it is, and any other reason is wrapped.
		if (reply instanceof Response.ExceptionResponse) {
			_connection.close();
			Exception ex = ((Response.ExceptionResponse) reply).getExceptionObject();
			if (ex instanceof AuthenticationException)
				throw (AuthenticationException) ex;
			throw new NotConnectedException("The server refused the connection: " + ex.getMessage(), ex);
		} else if (!(reply instanceof Response)) {
			_connection.close();
			throw new NotConnectedException("Unexpected reply from the server: " + reply);
		}

		// Both flags are set before the thread starts so run's loop condition holds from its first
		// check.
		_alive = true;
		_connected = true;
		Thread thread = new Thread(this, "Client.Monitor");
		thread.setDaemon(true);
		thread.start();
		_client.updateConnectionStatus(true);
		LoggingManager.info(ClientMonitor.class, "Connected to " + _serverHost + ":" + _serverPort);
	}

	@Override
	public void run() {
		try {
			while (_alive && !_connection.isClosed()) {
				// Reading only when bytes are available keeps the loop free to send heartbeats and
				// to notice shutdown.
				if (_connection.available() > 0) {
					Object obj = _connection.readObject();
					_dispatcher.receive(_connection, obj);
					continue;
				}
				// With the defaults the interval is 30000 / 3 = 10000 ms, so a ping goes out 10 s
				// after the last outgoing timestamp, well inside the 30 s timeout.
				if (System.currentTimeMillis() - _connection.getlastOutgoingTimestamp() > CommonProperties.getHeartbeatInterval())
					_connection.ping();
				Thread.sleep(PAUSE_DELAY_MS);
			}
		} catch (InterruptedException ie) {
			// shutting down
		} catch (Exception ex) {
			// After shutdown clears _alive, the failure caused by its close is not logged as a
			// lost connection.
			if (_alive)
				LoggingManager.warn(ClientMonitor.class, "Lost the connection to the server", ex);
		} finally {
			// The flag is read before it is cleared so the disconnect is reported only if connect
			// had marked the connection up.
			boolean wasConnected = _connected;
			_connected = false;
			_connection.close();
			// Every caller in BridgeTable.waitFor gets null, and invokeMethod then throws
			// NotConnectedException because the connection is closed.
			_client.getBridgeTable().signalAll();
			if (wasConnected)
				_client.updateConnectionStatus(false);
		}
	}

	ConnectionToServer getConnection() {
		return _connection;
	}

	boolean isConnected() {
		// The closed check also covers a close the monitor thread has not yet noticed.
		return _connected && _connection != null && !_connection.isClosed();
	}

	void addActivityListener(ActivityListener listener) {
		_activityNotifier.addActivityListener(listener);
	}

	void removeActivityListener(ActivityListener listener) {
		_activityNotifier.removeActivityListener(listener);
	}

	void shutdown() {
		_alive = false;
		// Listeners get a final idle event; closing the connection ends run's loop at its next
		// check.
		_activityNotifier.signalDeath();
		if (_connection != null)
			_connection.close();
	}
}
