package com.calsatro.transport.test.clienttoserver;

import com.calsatro.transport.exceptions.TransportException;

/**
 * The calls the transport's test client makes on the test server.
 */
public interface TestInterface {
	public void voidMethod(String text) throws TransportException;

	public String responseMethod(String text) throws TransportException;

	/**
	 * Declared to throw Exception so a server-side exception can reach the caller.
	 */
	public void exceptionMethod(String text) throws Exception;
}
