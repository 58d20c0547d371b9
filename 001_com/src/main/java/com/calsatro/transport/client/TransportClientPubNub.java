/*
 * Carries a Player's remote calls to the Judge over one game channel and runs the Judge's calls on
 * the local bridge. Each outgoing message gets a fresh request UUID. A caller that wants an answer
 * parks a latch holder under that UUID in _waiting, and the channel's message handler fills and
 * releases it when a Response with that UUID arrives. initiateServerConnection must run first,
 * because it installs the handlers and sets the connected flag that invokeServerMethod checks.
 */
package com.calsatro.transport.client;

import com.calsatro.d20.common.transport.pubnub.Channel;
import com.calsatro.d20.common.transport.pubnub.message.Disconnected;
import com.calsatro.d20.common.transport.pubnub.message.Message;
import com.calsatro.d20.pc.transport.DMStubOnPC;
import com.calsatro.transport.BridgeTable;
import com.calsatro.transport.ClientIdentification;
import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.Request;
import com.calsatro.transport.Response;
import com.calsatro.transport.activity.ActivityListener;
import com.calsatro.transport.activity.ActivityNotifier;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.exceptions.LocalException;
import com.calsatro.transport.exceptions.NotConnectedException;
import com.calsatro.transport.exceptions.RemoteException;
import com.calsatro.transport.exceptions.TransportException;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Player's connection to the Judge through a game channel of the session service: the counterpart
 * of TransportServerPubNub. Requests and responses are addressed to the Judge's UUID; the Judge's
 * requests run on the bridge one at a time, in the order they came.
 */
public class TransportClientPubNub implements TransportClient {
	private static final Logger logger = LoggerFactory.getLogger(TransportClientPubNub.class);

	private final Object _bridge;
	private final Channel _gameChannel;
	private final String _serverUuid;
	private final BridgeTable _bridgeTable = new BridgeTable();
	private final ActivityNotifier _activityNotifier = new ActivityNotifier();
	private final List<ConnectionListener> _connectionListeners = new CopyOnWriteArrayList<>();
	/**
	 * Keyed by request UUID. An entry lives only while send waits, so a response that arrives
	 * after the timeout finds no holder and is dropped.
	 */
	private final Map<String, CountDownLatchHolder> _waiting = new ConcurrentHashMap<>();
	/**
	 * The thread is a daemon so a pending bridge call does not keep the JVM alive; shutdownNow
	 * interrupts it.
	 */
	private final ExecutorService _dispatcher = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "Client.PubNub.Dispatcher");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Set by initiateServerConnection and null before it.
	 */
	private ClientIdentification _clientID;
	private DMStubOnPC _stub;
	/**
	 * Volatile because it is read and written both from caller threads and from the channel's
	 * handler callbacks.
	 */
	private volatile boolean _connected;

	public TransportClientPubNub(Object bridgeFromServer, Channel gameChannel, String serverUuid) {
		_bridge = bridgeFromServer;
		_gameChannel = gameChannel;
		_serverUuid = serverUuid;
	}

	@Override
	public String getClientVersion() {
		return com.calsatro.d20.D20.VERSION;
	}

	@Override
	public ClientIdentification getClientID() {
		return _clientID;
	}

	@Override
	public BridgeTable getBridgeTable() {
		return _bridgeTable;
	}

	/**
	 * Identifies the client to the Judge on the game channel (host and port are not used); throws
	 * the Judge's AuthenticationException when it refuses the client.
	 */
	@Override
	public void initiateServerConnection(Serializable clientID, String serverHost, int serverPort, long timeout) throws IOException, AuthenticationException {
		// Handlers are installed before the identification goes out, so the Judge's reply cannot
		// arrive without a handler to match it.
		_gameChannel.addMessageHandler((pubnub, message) -> receive(message));
		_gameChannel.addPresenceHandler((pubnub, event, uuid, occupancy) -> {
			// Only the Judge's own timeout or leave presence events count as losing the
			// connection; other Players coming and going are ignored.
			if (_serverUuid.equals(uuid) && ("timeout".equals(event) || "leave".equals(event)))
				lostConnection();
		});

		_clientID = new ClientIdentification(clientID);
		_clientID.setHostUuid(_gameChannel.getUuid());
		Message reply;
		try {
			// With a timeout of zero or less, send publishes without waiting and returns null,
			// which ends in the did-not-answer IOException below.
			reply = send(_clientID, timeout);
		} catch (TransportException te) {
			throw new IOException("Unable to reach the Judge on session " + _gameChannel.getChannelId() + ": " + te.getMessage(), te);
		}
		if (null == reply)
			throw new IOException("The Judge on session " + _gameChannel.getChannelId() + " did not answer.");
		// Any reply that is not an ExceptionResponse counts as acceptance.
		if (reply instanceof Response.ExceptionResponse) {
			Exception ex = ((Response.ExceptionResponse) reply).getExceptionObject();
			if (ex instanceof AuthenticationException)
				throw (AuthenticationException) ex;
			throw new IOException("The Judge refused the connection: " + ex.getMessage(), ex);
		}
		_connected = true;
		updateConnectionStatus(true);
	}

	private void receive(Message message) {
		if (message instanceof Response) {
			// Responses are matched by request UUID; one with no waiting holder is dropped
			// silently.
			CountDownLatchHolder holder = _waiting.get(message.getReqUuid());
			if (null != holder) {
				// The response is stored before countDown so the thread released by the latch
				// finds it.
				holder._response = message;
				holder._latch.countDown();
			}
		} else if (message instanceof Request) {
			// Runs bridge calls on the single dispatcher thread rather than inside the channel's
			// handler callback.
			_dispatcher.execute(() -> invokeLocal((Request) message));
		} else if (message instanceof Disconnected && _serverUuid.equals(message.getFromConnUuid())) {
			lostConnection();
		}
	}

	private void invokeLocal(Request request) {
		Response response;
		RemoteStatement statement = null;
		try {
			statement = request.getStatement();
			// getMethod finds only public methods with exactly these parameter types, so the
			// bridge must expose each target publicly.
			Method method = _bridge.getClass().getMethod(statement.getMethodName(), statement.getParamTypes());
			Object result = method.invoke(_bridge, statement.getParams());
			// A void method gets a bare Response. Any other result must be Serializable, or the
			// cast throws and the Judge receives a RemoteException instead.
			if (method.getReturnType().equals(void.class))
				response = new Response(request.getRequestNumber());
			else
				response = new Response.ObjectResponse(request.getRequestNumber(), (Serializable) result, request.isResponseZipped());
		} catch (InvocationTargetException ite) {
			// The InvocationTargetException is sent whole, so the Judge can unwrap the bridge
			// method's own exception.
			response = new Response.ExceptionResponse(request.getRequestNumber(), ite);
		} catch (Exception e) {
			logger.warn("Error invoking {}", null != statement ? statement : request, e);
			response = new Response.ExceptionResponse(request.getRequestNumber(), new RemoteException("Error invoking " + request, e));
		}
		// Asynchronous requests get no answer, even when they fail.
		if (request.isSynchronous()) {
			// The reply is addressed back to the requester with the request's UUID, mirroring how
			// receive matches responses on this side.
			response.setToConnUuid(request.getFromConnUuid());
			response.setReqUuid(request.getReqUuid());
			try {
				_gameChannel.publish(response);
			} catch (TransportException te) {
				logger.warn("Unable to answer the Judge's request {}", request, te);
			}
		}
	}

	private void lostConnection() {
		// Guards against notifying twice, since a presence event and a Disconnected message can
		// both report the same loss.
		if (_connected) {
			_connected = false;
			updateConnectionStatus(false);
		}
	}

	/**
	 * Publishes the message to the Judge; with a timeout above zero, waits for and returns its reply
	 * (null if none came in time).
	 */
	private Message send(Message message, long timeoutMS) throws TransportException {
		String reqUuid = UUID.randomUUID().toString();
		message.setReqUuid(reqUuid);
		message.setToConnUuid(_serverUuid);
		// Fire-and-forget: no holder is registered, so any reply to this UUID is dropped in
		// receive.
		if (timeoutMS <= 0) {
			_gameChannel.publish(message);
			return null;
		}

		CountDownLatchHolder holder = new CountDownLatchHolder();
		// The holder is registered before publishing so a fast reply cannot arrive before it
		// exists.
		_waiting.put(reqUuid, holder);
		// Activity is flagged only while a caller waits; the finally clears it for every outcome.
		_activityNotifier.recognizeActivity(this, true);
		try {
			_gameChannel.publish(message);
			// After a timeout, a reply that lands just after await gives up is still returned;
			// otherwise the result is null.
			if (!holder._latch.await(timeoutMS, TimeUnit.MILLISECONDS))
				logger.warn("Timed out waiting for the answer to {}", message);
			return holder._response;
		} catch (InterruptedException ie) {
			// Restores the interrupt flag for the caller; the null return then reads as a timeout
			// in invokeServerMethod.
			Thread.currentThread().interrupt();
			return null;
		} finally {
			_waiting.remove(reqUuid);
			_activityNotifier.recognizeActivity(this, false);
		}
	}

	@Override
	public void addActivityListener(ActivityListener al) {
		_activityNotifier.addActivityListener(al);
	}

	@Override
	public void removeActivityListener(ActivityListener al) {
		_activityNotifier.removeActivityListener(al);
	}

	@Override
	public void addConnectionListener(ConnectionListener cl) {
		_connectionListeners.add(cl);
	}

	@Override
	public void removeConnectionListener(ConnectionListener cl) {
		_connectionListeners.remove(cl);
	}

	@Override
	public void updateConnectionStatus(boolean connected) {
		for (ConnectionListener listener : _connectionListeners) {
			try {
				listener.updateConnectionStatus(connected);
			} catch (Throwable t) {
				logger.warn("Error propagating ConnectionListener event.", t);
			}
		}
	}

	@Override
	public boolean isConnected() {
		return _connected;
	}

	@Override
	public void shutdown() {
		if (_connected) {
			try {
				// A timeout of -1 publishes without waiting. The goodbye is sent only while
				// connected.
				send(new Disconnected(), -1);
			} catch (TransportException te) {
				logger.warn("Unable to tell the Judge this Player leaves", te);
			}
		}
		// Cleared before the channel shuts down, so later calls fail at once with
		// NotConnectedException. Connection listeners are not notified of this drop.
		_connected = false;
		_gameChannel.shutdown();
		_dispatcher.shutdownNow();
		_activityNotifier.signalDeath();
	}

	@Override
	public synchronized ClientToServerStub accessStub() {
		if (null == _stub)
			_stub = new DMStubOnPC(this);
		return _stub;
	}

	@Override
	public Object invokeServerMethod(RemoteStatement statementObj) throws TransportException, InvocationTargetException {
		// The default waits up to 20 seconds, with no zipping.
		return invokeServerMethod(statementObj, 20000L, false, false);
	}

	@Override
	public Object invokeServerMethod(RemoteStatement statementObj, long timeout) throws TransportException, InvocationTargetException {
		return invokeServerMethod(statementObj, timeout, false, false);
	}

	@Override
	public Object invokeServerMethod(RemoteStatement statementObj, long timeout, boolean zipReqObjects, boolean zipResObject)
			throws TransportException, InvocationTargetException {
		if (!_connected)
			throw new NotConnectedException("Not connected to the Judge");

		// The request is synchronous only for a positive timeout, so with timeout 0 the Judge
		// sends no answer and this method returns null. Responses are matched by UUID, not by the
		// request number.
		Message reply = send(new Request((short) -1, statementObj, timeout > 0, zipReqObjects, zipResObject), timeout);
		// Example: with timeout 5000 and no reply within 5 seconds, this throws; with timeout 0
		// the check is skipped.
		if (timeout > 0 && null == reply)
			throw new TransportException("Timed out after " + timeout + " ms waiting for: " + statementObj);

		if (reply instanceof Response.ObjectResponse) {
			try {
				return ((Response.ObjectResponse) reply).getResponseObject();
			} catch (Exception ex) {
				throw new LocalException("Unable to unzip response object: " + reply, ex);
			}
		} else if (reply instanceof Response.ExceptionResponse) {
			Exception exceptionObject = ((Response.ExceptionResponse) reply).getExceptionObject();
			// A RuntimeException from the Judge's bridge method is rethrown as is; a checked one
			// stays wrapped in the InvocationTargetException.
			if (exceptionObject instanceof InvocationTargetException) {
				Throwable cause = exceptionObject.getCause();
				if (cause instanceof RuntimeException)
					throw (RuntimeException) cause;
				throw (InvocationTargetException) exceptionObject;
			} else if (exceptionObject instanceof TransportException) {
				throw (TransportException) exceptionObject;
			}
			// Exceptions of any other type are wrapped rather than rethrown.
			throw new LocalException("Unhandled Exception type", exceptionObject);
		}
		// Reached for a void method's bare Response and for asynchronous calls.
		return null;
	}

	/**
	 * One holder per waiting call: the latch releases the waiting thread, and the volatile field
	 * carries the reply across threads.
	 */
	private static final class CountDownLatchHolder {
		private final CountDownLatch _latch = new CountDownLatch(1);
		private volatile Message _response;
	}
}
