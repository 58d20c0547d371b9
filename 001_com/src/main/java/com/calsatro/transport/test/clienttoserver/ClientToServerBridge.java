/*
 * Answers the test client's TestInterface calls on the server side. voidMethod and responseMethod
 * log the text together with the calling client, and responseMethod also sends back a prefixed
 * echo. exceptionMethod never returns normally.
 */
package com.calsatro.transport.test.clienttoserver;

import com.sengent.common.logging.LoggingManager;

/**
 * The test server's side of TestInterface: logs the calls and answers them.
 */
public class ClientToServerBridge extends com.calsatro.transport.server.ClientToServerBridge implements TestInterface {
	@Override
	public void voidMethod(String text) {
		LoggingManager.info(ClientToServerBridge.class, "voidMethod from " + getInvokingClient() + ": " + text);
	}

	@Override
	public String responseMethod(String text) {
		LoggingManager.info(ClientToServerBridge.class, "responseMethod from " + getInvokingClient() + ": " + text);
		return "Server received: " + text;
	}

	@Override
	public void exceptionMethod(String text) throws Exception {
		// On the client, TestClientToServerStub.exceptionMethod rethrows the cause of the
		// InvocationTargetException as it stands, not wrapped in a TransportException.
		throw new Exception("exceptionMethod thrown on request: " + text);
	}
}
