/*
 * Holds the server and one client's key so that subclasses can turn their methods into calls on
 * that client: invokeClientMethod passes the statement, timeout and zip flags to the server along
 * with this stub's key. The server's connection builds instances by reflection, using this
 * two-argument constructor.
 */
package com.calsatro.transport.server;

import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.exceptions.TransportException;

import java.lang.reflect.InvocationTargetException;

/**
 * Base of the server's proxy for one client: its methods become calls on that client.
 */
public abstract class ServerToClientStub {
	private final TransportServer _server;
	private final ConnectionToClient.ClientKey _clientKey;

	protected ServerToClientStub(TransportServer server, ConnectionToClient.ClientKey clientKey) {
		_server = server;
		_clientKey = clientKey;
	}

	public ConnectionToClient.ClientKey getClientKey() {
		return _clientKey;
	}

	protected Object invokeClientMethod(RemoteStatement statement, long timeout, boolean zipRequest, boolean zipResponse)
			throws TransportException, InvocationTargetException {
		return _server.invokeClientMethod(_clientKey, statement, timeout, zipRequest, zipResponse);
	}
}
