package com.calsatro.transport.server;

/**
 * Hears the server's clients connect, authenticate, fail authentication and leave.
 */
public interface ConnectionListener {
	/**
	 * Clients are named by their key, built from the remote host address and port.
	 */
	public void clientConnected(ConnectionToClient.ClientKey clientKey);

	public void clientAuthenticated(ConnectionToClient.ClientKey clientKey);

	public void clientFailedAuthentication(ConnectionToClient.ClientKey clientKey, com.calsatro.transport.exceptions.AuthenticationException reason);

	public void clientDisconnected(ConnectionToClient.ClientKey clientKey);
}
