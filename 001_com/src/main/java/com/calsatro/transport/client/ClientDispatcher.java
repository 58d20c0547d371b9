/*
 * Receives each object the ClientMonitor reads from the server: responses are matched at once to
 * waiting callers through the BridgeTable, while requests are queued together with their
 * connection. Each queued request is run by reflection on the local bridge object. For synchronous
 * requests, the result, a void acknowledgement or the failure is queued on the ClientTransmitter
 * to go back over the same connection.
 */
package com.calsatro.transport.client;

import com.calsatro.transport.BridgeTable;
import com.calsatro.transport.DispatchObject;
import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.Request;
import com.calsatro.transport.Response;
import com.calsatro.transport.exceptions.RemoteException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.threadedqueue.ThreadedQueue;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs the server's requests on the client's bridge, one at a time in the order they came, and
 * answers the synchronous ones.
 */
final class ClientDispatcher extends ThreadedQueue {
	private final Object _localBridge;
	private final ClientTransmitter _transmitter;
	private final BridgeTable _bridgeTable;

	ClientDispatcher(Object localBridge, ClientTransmitter transmitter, BridgeTable bridgeTable) {
		super("Client.Dispatcher", 1, 1);
		_localBridge = localBridge;
		_transmitter = transmitter;
		_bridgeTable = bridgeTable;
	}

	/**
	 * Called by the monitor with each object read from the server: responses go to the waiting
	 * caller at once, requests are queued.
	 */
	void receive(ConnectionToServer sCon, Object obj) {
		// Responses skip the queue, so a caller waiting for one is never held behind requests
		// still queued here.
		if (obj instanceof Response) {
			if (!_bridgeTable.putResponse((Response) obj))
				LoggingManager.debug(ClientDispatcher.class, "Dropped unexpected response: " + obj);
		} else if (obj instanceof Request) {
			// The connection travels with the request so the answer goes back over the connection
			// the request came on.
			addForDispatching(new Object[] { sCon, obj });
		} else {
			LoggingManager.warn(ClientDispatcher.class, "Ignoring unknown object from the server: " + obj);
		}
	}

	@Override
	protected void handleThreadException(Throwable t) {
		LoggingManager.severe(ClientDispatcher.class, "Uncaught Throwable in Client.Dispatcher", t);
	}

	@Override
	protected void dispatch(Object obj) {
		ConnectionToServer sCon = (ConnectionToServer) ((Object[]) obj)[0];
		Request request = (Request) ((Object[]) obj)[1];
		short reqNum = request.getRequestNumber();
		Response response;
		RemoteStatement statement = null;
		try {
			statement = request.getStatement();
			// getMethod finds only public methods whose declared parameter types match the
			// statement's exactly; anything else lands in the generic branch below as a
			// RemoteException.
			Method method = _localBridge.getClass().getMethod(statement.getMethodName(), statement.getParamTypes());
			Object result = method.invoke(_localBridge, statement.getParams());
			// A void method still gets a plain Response so a synchronous caller stops waiting;
			// DispatchObject.invokeMethod then returns null.
			if (method.getReturnType().equals(void.class))
				response = new Response(reqNum);
			else
				response = new Response.ObjectResponse(reqNum, (Serializable) result, request.isResponseZipped());
		} catch (InvocationTargetException ite) {
			// An asynchronous call's failure is logged here because no response carries it back.
			// The InvocationTargetException is sent as it is, and invokeMethod rethrows its cause
			// when that is a RuntimeException.
			if (!request.isSynchronous())
				LoggingManager.warn(ClientDispatcher.class, "Server call failed: " + statement, ite.getCause());
			response = new Response.ExceptionResponse(reqNum, ite);
		} catch (Exception ex) {
			// Lookup, access and argument failures end here, as does a ClassCastException from a
			// return value that is not Serializable.
			LoggingManager.warn(ClientDispatcher.class, "Error invoking " + (statement != null ? statement.toString() : request.toString()), ex);
			response = new Response.ExceptionResponse(reqNum, new RemoteException("Error invoking " + request, ex));
		}
		// Only synchronous requests are answered; for asynchronous ones the response built above
		// is discarded.
		if (request.isSynchronous())
			_transmitter.addForDispatching(new DispatchObject.Send(sCon, response));
	}

	void shutdown() {
		try {
			terminate();
		} catch (Exception ex) {
			LoggingManager.warn(ClientDispatcher.class, "Error shutting down Client.Dispatcher", ex);
		}
	}
}
