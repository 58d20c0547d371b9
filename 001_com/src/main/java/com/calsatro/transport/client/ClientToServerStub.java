package com.calsatro.transport.client;

import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.exceptions.TransportException;

import java.lang.reflect.InvocationTargetException;

/**
 * Base of the client's proxy for the server: its methods become calls on the server.
 */
public abstract class ClientToServerStub {
	/**
	 * Every call made through this stub goes to this one client, fixed when the stub is built.
	 */
	private final TransportClient _client;

	protected ClientToServerStub(TransportClient client) {
		_client = client;
	}

	protected TransportClient getClient() {
		return _client;
	}

	/**
	 * The timeout and both zip flags reach the client unchanged.
	 */
	protected Object invokeServerMethod(RemoteStatement statement, long timeout, boolean zipRequest, boolean zipResponse)
			throws TransportException, InvocationTargetException {
		return _client.invokeServerMethod(statement, timeout, zipRequest, zipResponse);
	}
}
