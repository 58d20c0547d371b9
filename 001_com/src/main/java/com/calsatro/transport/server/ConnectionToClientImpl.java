/*
 * Wraps one accepted socket for the server. The base connection class supplies the streams and the
 * activity monitor. This class adds the client key, a lazily built server-to-client stub, the
 * reading flag used by the receiver, and the time the client last sent anything.
 */
package com.calsatro.transport.server;

import com.calsatro.transport.ConnectionImpl;
import com.calsatro.transport.activity.ActivityNotifier;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.net.Socket;

/**
 * The server's end of one client's socket. Every object travels behind a marker byte: 1 for an
 * object, 90 for the client's heartbeat, 101 for its logoff.
 */
final class ConnectionToClientImpl extends ConnectionImpl implements ConnectionToClient {
	private final TransportServer _server;
	private final Class _stubClass;
	private ClientKey _key;
	private ServerToClientStub _stub;
	private volatile boolean _reading;
	private volatile long _lastIncomingTimestamp;

	ConnectionToClientImpl(TransportServer server, Socket sock, Class stubClass, ActivityNotifier activityNotifier) throws IOException {
		super(sock, activityNotifier);
		_server = server;
		_stubClass = stubClass;
	}

	@Override
	protected void init() throws IOException {
		// A read blocks for at most 20 seconds, so a silent client makes the read fail with a
		// timeout, which the receiver answers by closing the connection.
		_socket.setSoTimeout(20000);
		// Disables Nagle's algorithm so small requests and heartbeats go out at once.
		_socket.setTcpNoDelay(true);
		// The key starts from the remote address and port; the client ID is added only after
		// authentication.
		_key = new ClientKey(_socket.getInetAddress().getHostAddress(), _socket.getPort());
		_lastIncomingTimestamp = System.currentTimeMillis();
	}

	@Override
	public ClientKey getKey() {
		return _key;
	}

	@Override
	public boolean isReading() {
		return _reading;
	}

	@Override
	public void setReading(boolean reading) {
		_reading = reading;
	}

	@Override
	public synchronized ServerToClientStub accessStub() {
		if (_stub == null) {
			try {
				// The stub class needs a public constructor taking a TransportServer and a
				// ClientKey. If construction fails, a RuntimeException is thrown and _stub stays
				// null, so a later call tries again.
				Constructor cons = _stubClass.getConstructor(TransportServer.class, ClientKey.class);
				_stub = (ServerToClientStub) cons.newInstance(_server, _key);
			} catch (Exception ex) {
				throw new RuntimeException("Unable to create server stub", ex);
			}
		}
		return _stub;
	}

	@Override
	public void associateClientID(Serializable clientID) {
		_key.setClientID(clientID);
	}

	@Override
	public long getLastIncomingTimestamp() {
		return _lastIncomingTimestamp;
	}

	@Override
	public void resetIncomingTimestamp() {
		_lastIncomingTimestamp = System.currentTimeMillis();
	}

	/**
	 * Returns the object read, or null for a heartbeat or a logoff (which closes the connection).
	 */
	@Override
	protected Object doReadObject() throws IOException, ClassNotFoundException {
		try {
			_activityMonitor.startIncomingActivity();
			byte marker = _in.readByte();
			// Updated for every marker, heartbeats included, so the timestamp shows the client is
			// alive even when it sends no objects.
			_lastIncomingTimestamp = System.currentTimeMillis();
			if (marker == 90)
				return null;
			if (marker == 101) {
				close();
				return null;
			}
			Object obj = _in.readObject();
			_numberOfReads++;
			return obj;
		} finally {
			_activityMonitor.stopIncomingActivity();
		}
	}

	@Override
	protected void doWriteObject(Serializable obj) throws IOException {
		_out.writeByte(1);
		_out.writeObject(obj);
		_out.flush();
		_numberOfWrites++;
	}

	@Override
	public String toString() {
		return "ConnectionToClient " + _key;
	}
}
