/*
 * Wires and runs the server pipeline of Acceptor, Initializer, ServerMonitor, Receiver,
 * ServerDispatcher and ServerTransmitter, each constructed with the stage after it. startup builds
 * them from last to first so every stage receives an existing successor, and shutdown stops them
 * from first to last. Calls to a client look up its connection in the monitor and go through
 * DispatchObject with the shared transmitter and BridgeTable. Connection events from the stages
 * are relayed to the registered ConnectionListeners.
 */
package com.calsatro.transport.server;

import com.calsatro.transport.BridgeTable;
import com.calsatro.transport.DispatchObject;
import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.activity.ActivityListener;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.exceptions.NotConnectedException;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.transport.test.servertoclient.TestServerToClientStub;
import com.sengent.common.logging.LoggingManager;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class TransportServerImpl implements TransportServer {
	private Acceptor _acceptor;
	private Initializer _initializer;
	private ServerMonitor _monitor;
	private Receiver _receiver;
	private ServerDispatcher _dispatcher;
	private ServerTransmitter _transmitter;

	private BridgeTable _bridgeTable;

	private ClientAuthenticator _authenticator;

	/**
	 * Passed unchanged to the ServerDispatcher at startup.
	 */
	private Object _localBridge;

	private Class _stubClass;

	/**
	 * Insertion-ordered set, so listeners are notified in registration order and adding one twice
	 * has no effect. Guarded by synchronizing on the set itself.
	 */
	private LinkedHashSet _connectionListeners;

	public TransportServerImpl(ClientAuthenticator authenticator, Object bridgeFromClient, Class stubClass) {
		_authenticator = authenticator;
		_localBridge = bridgeFromClient;
		_stubClass = stubClass;

		_bridgeTable = new BridgeTable();

		_connectionListeners = new LinkedHashSet();
	}

	/**
	 * Each call builds a fresh set of stages. The monitor-based methods need this to have run,
	 * since _monitor is null before it.
	 */
	@Override
	public final void startup(int port) throws IOException {
		_transmitter = new ServerTransmitter();
		_dispatcher = new ServerDispatcher(this, _authenticator, _localBridge, _transmitter, _bridgeTable);
		_receiver = new Receiver(_dispatcher);
		_monitor = new ServerMonitor(this, _receiver, _stubClass);
		_initializer = new Initializer(_monitor);
		_acceptor = new Acceptor(port, _initializer);

		LoggingManager.info(TransportServerImpl.class, "Server initialized.");
	}

	/**
	 * Stops the stages from acceptor down to transmitter and nulls each one, so a repeated call
	 * skips those already stopped.
	 */
	@Override
	public final void shutdown() {
		if (_acceptor != null) {
			_acceptor.shutdown();
			_acceptor = null;
		}
		if (_initializer != null) {
			_initializer.shutdown();
			_initializer = null;
		}
		if (_monitor != null) {
			_monitor.shutdown();
			_monitor = null;
		}
		if (_receiver != null) {
			_receiver.shutdown();
			_receiver = null;
		}
		if (_dispatcher != null) {
			_dispatcher.shutdown();
			_dispatcher = null;
		}
		if (_transmitter != null) {
			_transmitter.shutdown();
			_transmitter = null;
		}
		// Runs even if startup never ran, since the table is created in the constructor.
		_bridgeTable.signalAll();
		LoggingManager.info(TransportServerImpl.class, "Server shutdown.");
	}

	@Override
	public List getClientKeys() {
		return _monitor.getAllClientKeys();
	}

	@Override
	public ConnectionToClient accessConnectionForClient(ConnectionToClient.ClientKey clientKey) throws NotConnectedException {
		ConnectionToClient cCon = _monitor.getClient(clientKey);
		if (cCon != null)
			return cCon;

		throw new NotConnectedException("Specified Client is not connected: " + clientKey.toString());
	}

	@Override
	public void addActivityListener(ActivityListener listener) {
		if (_monitor != null)
			_monitor.addActivityListener(listener);
		else
			throw new IllegalStateException("TransportServer not started.");
	}

	@Override
	public void removeActivityListener(ActivityListener listener) {
		if (_monitor != null)
			_monitor.removeActivityListener(listener);
		else
			throw new IllegalStateException("TransportServer not started.");
	}

	@Override
	public void addConnectionListener(ConnectionListener listener) {
		synchronized (_connectionListeners) {
			_connectionListeners.add(listener);
		}
	}

	@Override
	public void removeConnectionListener(ConnectionListener listener) {
		synchronized (_connectionListeners) {
			_connectionListeners.remove(listener);
		}
	}

	@Override
	public void clientConnected(ConnectionToClient.ClientKey clientKey) {
		// isEmpty is read without the lock as a quick exit, while the iteration holds the set's
		// lock, so add/removeConnectionListener wait until every listener has run. A Throwable
		// from one listener is logged and the rest are still called.
		if (!_connectionListeners.isEmpty()) {
			synchronized (_connectionListeners) {
				Iterator iter = _connectionListeners.iterator();
				while (iter.hasNext()) {
					ConnectionListener listener = (ConnectionListener) iter.next();
					try {
						listener.clientConnected(clientKey);
					} catch (Throwable t) {
						LoggingManager.warn(TransportServerImpl.class, "Error propagating ConnectionListener event.", t);
					}
				}
			}
		}
	}

	@Override
	public void clientAuthenticated(ConnectionToClient.ClientKey clientKey) {
		// Same fan-out pattern as clientConnected.
		if (!_connectionListeners.isEmpty()) {
			synchronized (_connectionListeners) {
				Iterator iter = _connectionListeners.iterator();
				while (iter.hasNext()) {
					ConnectionListener listener = (ConnectionListener) iter.next();
					try {
						listener.clientAuthenticated(clientKey);
					} catch (Throwable t) {
						LoggingManager.warn(TransportServerImpl.class, "Error propagating ConnectionListener event.", t);
					}
				}
			}
		}
	}

	@Override
	public void clientFailedAuthentication(ConnectionToClient.ClientKey clientKey, AuthenticationException reason) {
		if (!_connectionListeners.isEmpty()) {
			synchronized (_connectionListeners) {
				Iterator iter = _connectionListeners.iterator();
				while (iter.hasNext()) {
					ConnectionListener listener = (ConnectionListener) iter.next();
					try {
						listener.clientFailedAuthentication(clientKey, reason);
					} catch (Throwable t) {
						LoggingManager.warn(TransportServerImpl.class, "Error propagating ConnectionListener event.", t);
					}
				}
			}
		}
	}

	@Override
	public void clientDisconnected(ConnectionToClient.ClientKey clientKey) {
		if (!_connectionListeners.isEmpty()) {
			synchronized (_connectionListeners) {
				Iterator iter = _connectionListeners.iterator();
				while (iter.hasNext()) {
					ConnectionListener listener = (ConnectionListener) iter.next();
					try {
						listener.clientDisconnected(clientKey);
					} catch (Throwable t) {
						LoggingManager.warn(TransportServerImpl.class, "Error propagating ConnectionListener event.", t);
					}
				}
			}
		}
	}

	@Override
	public ServerToClientStub accessStubForClient(ConnectionToClient.ClientKey clientKey) throws NotConnectedException {
		return accessConnectionForClient(clientKey).accessStub();
	}

	@Override
	public final Object invokeClientMethod(ConnectionToClient.ClientKey clientKey, RemoteStatement statement) throws TransportException, InvocationTargetException {
		// Defaults to a timeout of 20000 with neither request nor response compressed.
		return invokeClientMethod(clientKey, statement, 20000, false, false);
	}

	@Override
	public final Object invokeClientMethod(ConnectionToClient.ClientKey clientKey, RemoteStatement statement, long timeOut) throws TransportException, java.lang.reflect.InvocationTargetException {
		return invokeClientMethod(clientKey, statement, timeOut, false, false);
	}

	@Override
	public final Object invokeClientMethod(ConnectionToClient.ClientKey clientKey, RemoteStatement statement, long timeOut, boolean zipRequest, boolean zipResponse)
			throws TransportException, java.lang.reflect.InvocationTargetException {
		// Looks up the monitor directly instead of using accessConnectionForClient, but throws the
		// same NotConnectedException message when the client is absent.
		ConnectionToClient cCon = _monitor.getClient(clientKey);
		if (cCon == null)
			throw new NotConnectedException("Specified Client is not connected: " + clientKey.toString());

		// Read once, so the start and end messages are logged as a pair even if the level changes
		// during the call.
		boolean isDebug = LoggingManager.isLoggingEnabled(TransportServerImpl.class, 10000);
		if (isDebug) {
			LoggingManager.debug(TransportServerImpl.class, "###: Invoking client method '" + statement.getMethodName() + "' on client: " + cCon.toString());
		}

		// Uses the same transmitter and bridge table that startup handed to the dispatcher.
		Object obj = DispatchObject.invokeMethod(_bridgeTable, _transmitter, cCon, statement, timeOut, zipRequest, zipResponse);

		if (isDebug) {
			LoggingManager.debug(TransportServerImpl.class, "###: Done invoking client method '" + statement.getMethodName() + "' on client: " + cCon.toString());
		}

		return obj;
	}

	// TESTING ===============================================================
	public static void main(String[] args) {
		// Manual test harness: it serves on the test port for 60 seconds, then shuts down in
		// finally whether or not startup failed.
		TransportServerImpl server = null;
		try {
			LoggingManager.initSysOutImpl(10000);

			Object bridge = new com.calsatro.transport.test.clienttoserver.ClientToServerBridge();
			Class serverStubClass = TestServerToClientStub.class;
			ClientAuthenticator auth = new ClientAuthenticator() {
				// Rejects any client ID starting with GLAV in any letter case, e.g. "glav1". IDs
				// are cast to String, so a non-String ID throws ClassCastException.
				public void authenticateClient(String hostAddress, int port, Serializable clientID) throws AuthenticationException {
					String clientIDStr = (String) clientID;
					if (clientIDStr.toUpperCase().startsWith("GLAV"))
						throw new AuthenticationException("Username GLAV is reserved");
				}
			};

			server = new TransportServerImpl(auth, bridge, serverStubClass);
			server.startup(com.calsatro.transport.CommonProperties.getTestPort());

			Thread.currentThread().sleep(1000 * 60);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (server != null)
				server.shutdown();
		}
		LoggingManager.info(TransportServerImpl.class, "Exiting Server.main()");
	}
}
