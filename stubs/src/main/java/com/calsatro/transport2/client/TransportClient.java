// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.transport2.client;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's end of the online service. There is no service here: the "connection" is local and
 * the server stub answers for it (sign-in refused, nothing owned, purchases refused).
 */
public class TransportClient {
	private final ClientConfig _config;
	private final List<ConnectionListener> _listeners = new ArrayList<ConnectionListener>();
	private volatile boolean _connected;

	public TransportClient(ClientConfig config) {
		_config = config;
	}

	public void addConnectionListener(ConnectionListener listener) {
		synchronized (_listeners) {
			_listeners.add(listener);
		}
	}

	public void removeConnectionListener(ConnectionListener listener) {
		synchronized (_listeners) {
			_listeners.remove(listener);
		}
	}

	public void initiateServerConnection() {
		_connected = true;
		fireStatus(true);
	}

	public boolean isConnected() {
		return _connected;
	}

	public Object accessServerStub() {
		return _config.getServerStub();
	}

	public void loggoffAndShutdown() {
		_connected = false;
		fireStatus(false);
	}

	private void fireStatus(boolean connected) {
		List<ConnectionListener> copy;
		synchronized (_listeners) {
			copy = new ArrayList<ConnectionListener>(_listeners);
		}
		for (ConnectionListener listener : copy)
			listener.updateConnectionStatus(connected);
	}
}
