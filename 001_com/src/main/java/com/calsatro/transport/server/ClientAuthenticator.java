package com.calsatro.transport.server;

import com.calsatro.transport.exceptions.AuthenticationException;

import java.io.Serializable;

/**
 * Decides whether a client that identified itself may use the server.
 */
public interface ClientAuthenticator {
	/**
	 * Returning normally accepts the client; the thrown exception's message is the reason the
	 * client is shown.
	 */
	public void authenticateClient(String hostAddress, int port, Serializable clientID) throws AuthenticationException;
}
