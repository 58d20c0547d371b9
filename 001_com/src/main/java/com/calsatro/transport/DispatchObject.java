package com.calsatro.transport;

import com.calsatro.transport.exceptions.LocalException;
import com.calsatro.transport.exceptions.NotConnectedException;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.threading.threadedqueue.ThreadedQueue;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * Work for a transmitter: something to send over a connection.
 */
public abstract class DispatchObject {
	private final Connection _connection;

	protected DispatchObject(Connection connection) {
		_connection = connection;
	}

	public Connection getConnection() {
		return _connection;
	}

	/**
	 * An object (a request or a response) to write to the connection.
	 */
	public static class Send extends DispatchObject {
		private final Serializable _obj;

		public Send(Connection connection, Serializable obj) {
			super(connection);
			_obj = obj;
		}

		public void send() throws IOException {
			getConnection().writeObject(_obj);
		}

		@Override
		public String toString() {
			return "Send " + _obj;
		}
	}

	/**
	 * The client's notice that it leaves; the client's transmitter sends it.
	 */
	public static class Logoff extends DispatchObject {
		public Logoff(Connection connection) {
			super(connection);
		}
	}

	/**
	 * Sends the statement as a Request over the connection through the transmitter. With a timeout
	 * above zero the call waits for the other side's response and returns its object (null for a
	 * void method) or throws what it reports; otherwise it returns null at once.
	 */
	public static Object invokeMethod(BridgeTable bridgeTable, ThreadedQueue transmitter, Connection connection, RemoteStatement statement, long timeout,
			boolean zipRequest, boolean zipResponse) throws TransportException, InvocationTargetException {
		// Checked before a request number is taken.
		if (connection == null || connection.isClosed())
			throw new NotConnectedException("Not connected, unable to invoke " + statement.getMethodName());

		// A timeout of zero or less sends without registering, so any response to that request is
		// dropped.
		boolean synchronous = timeout > 0;
		short reqNum = bridgeTable.nextRequestNumber();
		Request request = new Request(reqNum, statement, synchronous, zipRequest, zipResponse);

		if (!synchronous) {
			transmitter.addForDispatching(new Send(connection, request));
			return null;
		}

		// Registered before sending, because the response can arrive before waitFor starts.
		bridgeTable.expect(reqNum);
		transmitter.addForDispatching(new Send(connection, request));
		Response response = bridgeTable.waitFor(reqNum, timeout);

		if (response == null) {
			// A null after signalAll while the connection is still open is reported as a timeout.
			if (connection.isClosed())
				throw new NotConnectedException("Connection closed while waiting for: " + request);
			throw new TransportException("Timed out after " + timeout + " ms waiting for: " + request);
		}

		if (response instanceof Response.ObjectResponse) {
			try {
				return ((Response.ObjectResponse) response).getResponseObject();
			} catch (Exception ex) {
				throw new LocalException("Unable to unzip response object: " + response.toString(), ex);
			}
		} else if (response instanceof Response.ExceptionResponse) {
			Exception exceptionObject = ((Response.ExceptionResponse) response).getExceptionObject();
			if (exceptionObject instanceof InvocationTargetException) {
				Throwable cause = exceptionObject.getCause();
				// A remote RuntimeException is thrown as if raised here; checked causes stay
				// wrapped.
				if (cause instanceof RuntimeException)
					throw (RuntimeException) cause;
				throw (InvocationTargetException) exceptionObject;
			} else if (exceptionObject instanceof TransportException) {
				throw (TransportException) exceptionObject;
			} else {
				throw new LocalException("Unhandled Exception type", exceptionObject);
			}
		}

		// A plain Response answers a void method.
		return null;
	}
}
