/*
 * Defines the server's view of one client connection: a reading/idle flag, a stub for calling the
 * client, a last-incoming timestamp used for heartbeat checks, and a ClientKey that identifies the
 * client by its network address.
 */
package com.calsatro.transport.server;

import com.calsatro.transport.Connection;

import java.io.Serializable;

public interface ConnectionToClient extends Connection {
	/**
	 * ServerMonitor only checks a connection for pending bytes when its flag is not READING.
	 */
	public boolean READING = true, IDLE = false;

	public ClientKey getKey();

	/**
	 * Returns true if this client is reading. False if listening.
	 */
	public boolean isReading();

	public void setReading(boolean reading);

	public ServerToClientStub accessStub();

	public void associateClientID(Serializable clientID);

	/**
	 * Returns the last time (millis) that a message or heartbeat was received from the client
	 */
	public long getLastIncomingTimestamp();

	public void resetIncomingTimestamp();

	/**
	 * Identifies a client for map lookups; equals and hashCode use only the "/host:port" string,
	 * so the client ID and connUuid never affect identity.
	 */
	public static class ClientKey implements Serializable {
		private static final long serialVersionUID = -2467872140913549505L;
		private String _hostAddress, _fullNetAddress;

		private Serializable _clientID;

		/**
		 * Transient, so it is not carried when the key is serialized.
		 */
		private transient String connUuid;

		public ClientKey(String hostAddress, int port) {
			_hostAddress = hostAddress;
			_port = port;
			// For host "h" and port 4000 this yields "/h:4000".
			_fullNetAddress = "/" + hostAddress + ":" + String.valueOf(port);
			_clientID = null;
		}

		public String getHostAddress() {
			return _hostAddress;
		}

		public int getPort() {
			return _port;
		}

		public String getFullNetAddress() {
			return _fullNetAddress;
		}

		public synchronized Serializable getClientID() {
			return _clientID;
		}

		public synchronized void setClientID(Serializable clientID) {
			_clientID = clientID;
		}
		private int _port;

		public String getConnUuid() {
			return connUuid;
		}

		public void setConnUuid(String connUuid) {
			this.connUuid = connUuid;
		}

		public boolean equals(Object obj) {
			if (obj instanceof ClientKey)
				return _fullNetAddress.equals(((ClientKey) obj)._fullNetAddress);
			else
				return false;
		}

		public int hashCode() {
			return _fullNetAddress.hashCode();
		}

		/**
		 * Before a client ID is associated this prints "NOID" followed by the address in
		 * parentheses.
		 */
		public String toString() {
			String id = _clientID != null ? _clientID.toString() : "NOID";
			String addr = _fullNetAddress != null ? _fullNetAddress : "NOADDR";
			return "\"" + id + "\" (" + addr + ")";
		}
	}
}
