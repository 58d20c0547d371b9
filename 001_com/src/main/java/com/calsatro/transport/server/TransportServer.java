/*
 * Contract for the server side of the transport. It covers the lifecycle, lookup of connected
 * clients by ClientKey, listener registration, remote calls on a client, and the connection-event
 * callbacks invoked by the server's own stages.
 */
package com.calsatro.transport.server;

import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.activity.ActivityListener;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.exceptions.NotConnectedException;
import com.calsatro.transport.exceptions.TransportException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface TransportServer {
	public void startup(int port) throws IOException;

	public void shutdown();

	public List getClientKeys();

	/**
	 * Throws NotConnectedException when no connection is tracked for the key.
	 */
	public ConnectionToClient accessConnectionForClient(ConnectionToClient.ClientKey clientKey) throws NotConnectedException;

	public void addActivityListener(ActivityListener listener);

	public void removeActivityListener(ActivityListener listener);

	public void addConnectionListener(ConnectionListener listener);

	public void removeConnectionListener(ConnectionListener listener);

	public ServerToClientStub accessStubForClient(ConnectionToClient.ClientKey clientKey) throws NotConnectedException;

	/**
	 * The overloads differ only in which of timeout and request/response compression the caller
	 * supplies.
	 */
	public Object invokeClientMethod(ConnectionToClient.ClientKey clientKey, RemoteStatement statement) throws TransportException, java.lang.reflect.InvocationTargetException;

	public Object invokeClientMethod(ConnectionToClient.ClientKey clientKey, RemoteStatement statement, long timeOut) throws TransportException, java.lang.reflect.InvocationTargetException;

	public Object invokeClientMethod(ConnectionToClient.ClientKey clientKey, RemoteStatement statement, long timeOut, boolean zipRequest, boolean zipResponse)
			throws TransportException, java.lang.reflect.InvocationTargetException;

	/**
	 * The event callbacks; in TransportServerImpl they fan out to registered ConnectionListeners,
	 * and ServerMonitor calls clientConnected and clientDisconnected.
	 */
	public void clientFailedAuthentication(ConnectionToClient.ClientKey clientKey, AuthenticationException reason);

	public void clientDisconnected(ConnectionToClient.ClientKey clientKey);

	public void clientAuthenticated(ConnectionToClient.ClientKey clientKey);

	public void clientConnected(ConnectionToClient.ClientKey clientKey);
}
