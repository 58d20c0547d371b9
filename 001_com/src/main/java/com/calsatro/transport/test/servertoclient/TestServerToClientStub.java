/*
 * Lets the server call message on the one client named by the ClientKey given to the constructor.
 * The call goes out as a RemoteStatement through the inherited invokeClientMethod, and the
 * client's String reply is returned.
 */
package com.calsatro.transport.test.servertoclient;

import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.transport.server.ConnectionToClient;
import com.calsatro.transport.server.ServerToClientStub;
import com.calsatro.transport.server.TransportServer;

import java.lang.reflect.InvocationTargetException;

public class TestServerToClientStub extends ServerToClientStub {
	public TestServerToClientStub(TransportServer server, ConnectionToClient.ClientKey clientKey) {
		super(server, clientKey);
	}

	public String message(String text) throws TransportException {
		try {
			return (String) invokeClientMethod(new RemoteStatement("message", new Class[] { String.class }, new Object[] { text }), 20000L, false, false);
		} catch (InvocationTargetException ite) {
			// Only the cause of the client's failure is kept, wrapped so callers see the declared
			// TransportException.
			throw new TransportException("Unexpected exception", ite.getCause());
		}
	}
}
