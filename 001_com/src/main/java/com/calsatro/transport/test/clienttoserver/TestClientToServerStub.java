/*
 * Stands in for TestInterface on the client. Each method packs its name, parameter types and
 * argument into a RemoteStatement and hands it to the inherited invokeServerMethod. A server
 * exception arrives as an InvocationTargetException: voidMethod and responseMethod wrap its cause
 * in a TransportException, while exceptionMethod rethrows the cause itself.
 */
package com.calsatro.transport.test.clienttoserver;

import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.client.ClientToServerStub;
import com.calsatro.transport.client.TransportClient;
import com.calsatro.transport.exceptions.TransportException;

import java.lang.reflect.InvocationTargetException;

public class TestClientToServerStub extends ClientToServerStub implements TestInterface {
	public TestClientToServerStub(TransportClient client) {
		super(client);
	}

	@Override
	public void voidMethod(String text) throws TransportException {
		try {
			// The method name and the Class array must match TestInterface's declaration; this
			// call alone passes -1L.
			invokeServerMethod(new RemoteStatement("voidMethod", new Class[] { String.class }, new Object[] { text }), -1L, false, false);
		} catch (InvocationTargetException ite) {
			throw new TransportException("Unexpected exception", ite.getCause());
		}
	}

	@Override
	public String responseMethod(String text) throws TransportException {
		try {
			// Only this call uses the result, cast to String as responseMethod returns, and only
			// this call passes true, true.
			return (String) invokeServerMethod(new RemoteStatement("responseMethod", new Class[] { String.class }, new Object[] { text }), 20000L, true, true);
		} catch (InvocationTargetException ite) {
			throw new TransportException("Unexpected exception", ite.getCause());
		}
	}

	@Override
	public void exceptionMethod(String text) throws Exception {
		try {
			invokeServerMethod(new RemoteStatement("exceptionMethod", new Class[] { String.class }, new Object[] { text }), 20000L, false, false);
		} catch (InvocationTargetException ite) {
			throw (Exception) ite.getCause();
		}
	}
}
