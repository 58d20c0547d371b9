/*
 * Sorts the receiver's traffic. Responses are settled on the receiver's own thread, while
 * identifications and requests are paired with their connection and queued for this dispatcher's
 * worker. The answer to an identification is written directly on the connection, while request
 * results go through the transmitter. While a bridge method runs, the caller's key sits in
 * ClientToServerBridge's thread-local, so the method can tell who called.
 */
package com.calsatro.transport.server;

import com.calsatro.transport.BridgeTable;
import com.calsatro.transport.ClientIdentification;
import com.calsatro.transport.DispatchObject;
import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.Request;
import com.calsatro.transport.Response;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.exceptions.RemoteException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.SafeThread;
import com.sengent.common.threading.threadedqueue.ThreadedQueue;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Handles what the clients send: their identification (authenticated by the ClientAuthenticator),
 * their requests (run on the server's bridge, answered through the transmitter) and their
 * responses to the server's own requests (handed to the bridge table at once).
 */
final class ServerDispatcher extends ThreadedQueue {
	private final TransportServer _server;
	private final ClientAuthenticator _authenticator;
	private final Object _localBridge;
	private final ServerTransmitter _transmitter;
	private final BridgeTable _bridgeTable;

	ServerDispatcher(TransportServer server, ClientAuthenticator authenticator, Object localBridge, ServerTransmitter transmitter, BridgeTable bridgeTable) {
		super("Server.Dispatcher", 1, 4);
		_server = server;
		_authenticator = authenticator;
		_localBridge = localBridge;
		_transmitter = transmitter;
		_bridgeTable = bridgeTable;
	}

	/**
	 * Called by the receiver with each object read from a client.
	 */
	void receive(ConnectionToClient cCon, Object obj) {
		if (obj instanceof Response) {
			// Not queued, so a server call waiting on this response is not held behind queued
			// requests. When putResponse finds no waiting call, it returns false and the response
			// is dropped.
			if (!_bridgeTable.putResponse((Response) obj))
				LoggingManager.debug(ServerDispatcher.class, "Dropped unexpected response from " + cCon + ": " + obj);
		} else {
			addForDispatching(new Incoming(cCon, obj));
		}
	}

	@Override
	protected void handleThreadException(Throwable t) {
		LoggingManager.severe(ServerDispatcher.class, "Uncaught Throwable in Server.Dispatcher", t);
	}

	@Override
	protected void dispatch(Object obj) {
		Incoming in = (Incoming) obj;
		if (in._obj instanceof ClientIdentification)
			authenticate(in._cCon, (ClientIdentification) in._obj);
		else if (in._obj instanceof Request)
			invoke(in._cCon, (Request) in._obj);
		else
			LoggingManager.warn(ServerDispatcher.class, "Ignoring unknown object from " + in._cCon + ": " + in._obj);
	}

	private void authenticate(ConnectionToClient cCon, ClientIdentification identification) {
		ConnectionToClient.ClientKey key = cCon.getKey();
		// Kept so that both acceptance and refusal carry the number the identification used.
		short reqNum = identification.getRequestNumber();
		try {
			Serializable clientID;
			try {
				clientID = identification.getClientID();
			} catch (Exception ex) {
				// An unreadable ID is treated as a refusal, so the client is told why rather than
				// just cut off.
				throw new AuthenticationException("Unreadable client identification: " + ex.getMessage());
			}
			// The authenticator refuses by throwing; returning normally means the client is
			// accepted.
			_authenticator.authenticateClient(key.getHostAddress(), key.getPort(), clientID);
			// Setting the client ID is what lets invoke accept this connection's later requests.
			cCon.associateClientID(clientID);
			// Written directly on this worker, so the acceptance goes out before the server hears
			// of the new client.
			cCon.writeObject(new Response(reqNum));
			LoggingManager.info(ServerDispatcher.class, "Client authenticated: " + key);
			_server.clientAuthenticated(key);
		} catch (AuthenticationException ae) {
			LoggingManager.info(ServerDispatcher.class, "Client failed authentication: " + key + ": " + ae.getMessage());
			try {
				cCon.writeObject(new Response.ExceptionResponse(reqNum, ae));
			} catch (Exception ex) {
				LoggingManager.warn(ServerDispatcher.class, "Unable to tell " + key + " it failed authentication", ex);
			}
			_server.clientFailedAuthentication(key, ae);
			closeOnceRead(cCon);
		} catch (Exception ex) {
			// Any other failure, such as the acceptance failing to write, closes the connection
			// without sending a refusal.
			LoggingManager.warn(ServerDispatcher.class, "Error authenticating " + key + ", closing it", ex);
			cCon.close();
		}
	}

	/**
	 * A refused client closes the connection once it has read the refusal. Closed here first, with
	 * the client's last bytes unread, the connection is reset and the client can lose the refusal;
	 * so it is read to its end (or until the read times out), then closed and left to the monitor,
	 * which drops it from the client list.
	 */
	private static void closeOnceRead(final ConnectionToClient cCon) {
		// Marked as reading before the thread starts, so the monitor does not hand the connection
		// to the receiver in the meantime.
		cCon.setReading(ConnectionToClient.READING);
		new SafeThread("Server.Refused") {
			@Override
			protected void safeRun() {
				try {
					// Each read either returns an object, ends with the socket read timeout, or
					// meets a logoff marker, which closes the connection and ends the loop.
					while (!cCon.isClosed())
						cCon.readObject();
				} catch (Exception e) {
					// the client has gone
				} finally {
					cCon.close();
					cCon.setReading(ConnectionToClient.IDLE);
				}
			}
		}.start();
	}

	private void invoke(ConnectionToClient cCon, Request request) {
		ConnectionToClient.ClientKey key = cCon.getKey();
		// Only authenticate sets the client ID, so any request made before a successful
		// identification is refused.
		if (key.getClientID() == null) {
			respond(cCon, request, new Response.ExceptionResponse(request.getRequestNumber(),
					new RemoteException("Client not authenticated", new IllegalStateException("No logon for connection " + key))));
			return;
		}

		RemoteStatement statement;
		try {
			statement = request.getStatement();
		} catch (Exception ex) {
			LoggingManager.warn(ServerDispatcher.class, "Error decoding Remote Statement: " + request, ex);
			respond(cCon, request, new Response.ExceptionResponse(request.getRequestNumber(), new RemoteException("Error decoding Remote Statement: " + request.toString(), ex)));
			return;
		}

		Method method;
		try {
			// Only public bridge methods with exactly matching parameter types can be called
			// remotely.
			method = _localBridge.getClass().getMethod(statement.getMethodName(), statement.getParamTypes());
		} catch (Exception ex) {
			LoggingManager.warn(ServerDispatcher.class, "Method not remotely bridged: " + statement, ex);
			respond(cCon, request, new Response.ExceptionResponse(request.getRequestNumber(), new RemoteException("Method not remotely bridged: " + statement.toString(), ex)));
			return;
		}

		Response response;
		// Set just around the invoke and cleared in the finally, so the worker's next call cannot
		// see a stale client.
		ClientToServerBridge.assignInvokingClient(key);
		try {
			Object result = method.invoke(_localBridge, statement.getParams());
			if (method.getReturnType().equals(void.class))
				response = new Response(request.getRequestNumber());
			else
				response = new Response.ObjectResponse(request.getRequestNumber(), (Serializable) result, request.isResponseZipped());
		} catch (InvocationTargetException ite) {
			// Asynchronous callers never see this exception, so it is logged here; synchronous
			// callers get it in the response.
			if (!request.isSynchronous())
				LoggingManager.warn(ServerDispatcher.class, "Client call failed: " + statement, ite.getCause());
			response = new Response.ExceptionResponse(request.getRequestNumber(), ite);
		} catch (Exception ex) {
			LoggingManager.warn(ServerDispatcher.class, "Error invoking " + statement, ex);
			response = new Response.ExceptionResponse(request.getRequestNumber(), new RemoteException("Error invoking " + statement, ex));
		} finally {
			ClientToServerBridge.assignInvokingClient(null);
		}
		respond(cCon, request, response);
	}

	private void respond(ConnectionToClient cCon, Request request, Response response) {
		// Asynchronous requests are never answered, not even the refusals above.
		if (request.isSynchronous())
			_transmitter.addForDispatching(new DispatchObject.Send(cCon, response));
	}

	void shutdown() {
		try {
			terminate();
		} catch (Exception ex) {
			LoggingManager.warn(ServerDispatcher.class, "Error shutting down Server.Dispatcher", ex);
		}
	}

	private static final class Incoming {
		private final ConnectionToClient _cCon;
		private final Object _obj;

		Incoming(ConnectionToClient cCon, Object obj) {
			_cCon = cCon;
			_obj = obj;
		}
	}
}
