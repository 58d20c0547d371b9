/*
 * Keeps one shared TransportClient to the live server, built lazily on first use and reconnected
 * when found disconnected. logon, keepAlive pings and disconnect all go through it, casting its
 * server stub to the service interface they need. keepAlive runs an IDLE/BUSY/QUEUED state machine
 * under _keepAliveLock, so repeated calls while a ping loop runs collapse into one extra round.
 * _logicID acts as a generation number that disconnect bumps to stop any running loop. The
 * provider registers itself as the transport's callback bridge and fans gold purchase updates out
 * to listeners, and subclasses supply the ConnectionListener.
 */
package com.calsatro.d20.common.live;

import com.calsatro.common.control.event.ProgressListener;
import com.sengent.common.threading.SafeThread;
import com.calsatro.d20server.BasicAppDefinitions;
import com.calsatro.d20server.client.ServerLocatorImpl;
import com.calsatro.d20server.client.transport.ServerStub;
import com.calsatro.d20server.communications.interfaces.UpdateHandler;
import com.calsatro.d20server.communications.messages.GoldPurchaseUpdate;
import com.calsatro.d20server.communications.messages.ProductMetaData;
import com.calsatro.transport2.client.ClientConfig;
import com.calsatro.transport2.client.ConnectionListener;
import com.calsatro.transport2.client.TransportClient;
import com.calsatro.transport2.common.exceptions.AuthenticationException;
import com.calsatro.transport2.common.handshake.Credentials;
import com.calsatro.userdb.communications.interfaces.anon.LogonServices;
import com.calsatro.userdb.communications.transport.AnonymousTransport;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.calsatro.common.threading.SafeRunnable;

import java.security.PublicKey;
import java.util.ArrayList;

/**
 * Provider to establish a single shared {@link TransportClient}
 *
 */
public abstract class LiveConnectionProvider implements LiveConnectionServices {
    /**
     * Generation counter: keepAlive gives each new ping loop the next value, disconnect bumps it
     * too, and a KeepAliveLogic whose id no longer matches stops at its next check.
     */
    private int _logicID = 0;

    /**
     * Determines how long to wait between successive pings to keep sessions alive.
     */
    private static final int PAUSE_BETWEEN_PINGS = 300000;

    /**
     * IDLE means no ping thread, BUSY means a thread is pinging or sleeping, and QUEUED means
     * keepAlive was called again while BUSY and one more round is wanted.
     */
    private enum KeepAliveStates {
        IDLE, BUSY, QUEUED
    }

    private KeepAliveStates _keepAliveState = KeepAliveStates.IDLE;
    private final Object _keepAliveLock = new Object();
    private TransportClient _transport = null;
    private ConnectionListener _connectionListener = null;
    /**
     * Volatile, so a user set through assignUser is seen by readers on other threads without
     * locking.
     */
    private volatile String _user = null;

    /**
     * Guarded by synchronizing on the list itself; as an ArrayList it keeps duplicates, so a
     * listener added twice is notified twice and remove drops one copy.
     */
    private final ArrayList<GoldPurchasedListener> _listeners = new ArrayList<>();

    @Override
    public final void logon(String username, String password, ProgressListener listener) throws UserVisibleException, LiveConnectionException {
        if (listener != null) {
            listener.updateMessage("Connecting...");
        }
        // accessTransport creates or reconnects the transport first and throws
        // LiveConnectionException if it cannot.
        LogonServices logonService = (LogonServices) accessTransport().accessServerStub();

        if (listener != null) {
            listener.updateMessage("Logging on...");
        }
        Credentials creds = Credentials.createCredentials(username, password);
        try {
            logonService.logon(creds, false);
        } catch (AuthenticationException ae) {
            // A rejected logon tears the transport down, so the next accessTransport builds a
            // fresh one.
            disconnect();
            LoggingManager.info(LiveConnectionProvider.class, "Failed to logon:" + ae.getMessage());
            throw new UserVisibleException("Unable to log on to D20PRO Live.", ae);
        }
    }

    @Override
    public final boolean isTransportValid() {
        // Checks only that a transport object exists, not that it is currently connected.
        return null != _transport;
    }

    @Override
    public final TransportClient accessTransport() throws LiveConnectionException {
        try {
            // On first use the listener is attached before initiateServerConnection, so it is
            // registered before connecting starts.
            if (null == _transport) {
                ServerLocatorImpl serverLocator = new ServerLocatorImpl();
                _transport = constructTransportClient(serverLocator);

                _connectionListener = buildConnectionListener();
                _transport.addConnectionListener(_connectionListener);

                _transport.initiateServerConnection();
            } else if (!_transport.isConnected()) {
                _transport.initiateServerConnection();
            }

        } catch (Exception e) {
            // If the failure came after _transport was assigned, the field stays set and the next
            // call takes the reconnect branch.
            String msg = "Unable to connect.";
            LoggingManager.warn(LiveConnectionProvider.class, msg, e);
            throw new LiveConnectionException(msg, e);
        }
        return _transport;
    }

    @Override
    public final void disconnect() {
        // A transport from accessTransport is required, so a second disconnect in a row throws.
        if (null == _transport) {
            throw new UnsupportedOperationException("can't disconnect if no transport");
        }

        _logicID++;

        // The listener is removed before logoff and shutdown, so it is no longer registered while
        // the connection is torn down.
        _transport.removeConnectionListener(_connectionListener);
        _connectionListener = null;

        LogonServices logonService = (LogonServices) _transport.accessServerStub();
        logonService.logoff();

        _transport.loggoffAndShutdown();
        _transport = null;

        LoggingManager.debug(LiveConnectionProvider.class, "Disconnected.");
    }

    private TransportClient constructTransportClient(ServerLocatorImpl serverLocator) throws Exception {
        PublicKey pubKey = BasicAppDefinitions.buildServerPublicKey();

        ClientConfig config = new ClientConfig("1.0.0");
        config.setServerCallbackInterface(UpdateHandler.class);
        config.setServerStub(new ServerStub());
        // Registers this provider as the bridge for UpdateHandler callbacks from the server.
        config.setServerCallbackBridge(this);

        config.setServerPublicKey(pubKey);
        config.setServerLocator(serverLocator);

        config.setDefaultMethodSecurity(true);

        return new TransportClient(config);
    }

    /**
     * Starts a background thread that pings the server to keep the session alive,
     * or queues another round if a ping thread is already running.
     */
    @Override
    public final void keepAlive() {
        synchronized (_keepAliveLock) {
            // From IDLE a new generation id is taken and a thread started; for example, with
            // _logicID at 3 the thread gets 4, and a later disconnect moving it to 5 makes that
            // loop quit.
            if (_keepAliveState == KeepAliveStates.IDLE) {
                final int logicID = ++_logicID;

                _keepAliveState = KeepAliveStates.BUSY;
                class KeepAliveThread extends SafeThread {
                    KeepAliveThread() {
                        super(KeepAliveThread.class.getName() + logicID, new KeepAliveLogic(logicID));
                    }
                }
                new KeepAliveThread().start();
            } else if (_keepAliveState == KeepAliveStates.BUSY) {
                // A call while BUSY starts no second thread; it asks for one more ping round after
                // the current sleep.
                LoggingManager.debug(LiveFrameWRP.class, "Going from busy to queued");
                _keepAliveState = KeepAliveStates.QUEUED;
            } else {
                // Further calls while QUEUED fold into the same single extra round.
                LoggingManager.debug(LiveFrameWRP.class, "Already queued");
            }
        }
    }

    private class KeepAliveLogic extends SafeRunnable {
        private final int _myId;

        private KeepAliveLogic(int myId) {
            super(KeepAliveLogic.class.getName() + myId);
            _myId = myId;
        }

        protected void safeRun() {
            // Each pass checks the generation, pings once, sleeps 300000 ms (five minutes), then
            // loops for a queued round or returns to IDLE; a call at minute 0 pings, a second call
            // at minute 1 queues, so a second ping runs at minute 5 and the loop goes IDLE at
            // minute 10.
            for (; ; ) {
                // For a stale generation the state is reset to IDLE, so a later keepAlive can
                // start a fresh thread.
                if (_myId != _logicID) {
                    LoggingManager.debug(KeepAliveLogic.class, "Aborting keep alive");
                    synchronized (_keepAliveLock) {
                        _keepAliveState = KeepAliveStates.IDLE;
                    }
                    return;
                }

                pingServer();

                try {
                    Thread.sleep(PAUSE_BETWEEN_PINGS);
                } catch (InterruptedException ie) {
                    // An interrupt only cuts the sleep short; the loop still goes on to the state
                    // check.
                    LoggingManager.warn(KeepAliveLogic.class, "Interrupted", ie);
                }

                synchronized (_keepAliveLock) {
                    if (_keepAliveState == KeepAliveStates.QUEUED) {
                        LoggingManager.debug(KeepAliveLogic.class, "Ping was queued, going to busy and reping");
                        _keepAliveState = KeepAliveStates.BUSY;
                        continue;
                    }

                    LoggingManager.debug(KeepAliveLogic.class, "Going back to idle");
                    _keepAliveState = KeepAliveStates.IDLE;
                }
                return;
            }
        }

        private void pingServer() {
            LoggingManager.debug(KeepAliveLogic.class, "Pinging server to keep alive");
            try {
                // Goes through accessTransport, so a ping may also reconnect or rebuild the
                // transport; any failure is logged and the loop carries on.
                AnonymousTransport services = (AnonymousTransport) accessTransport().accessServerStub();
                services.ping();
            } catch (Exception e) {
                LoggingManager.severe(KeepAliveLogic.class, "Unexpected exception in keepAlive", e);
            }
        }
    }

    public final void assignUser(String user) {
        this._user = user;
    }

    @Override
    public final String accessUser() {
        return _user;
    }

    @Override
    public final void addGoldPurchaseListener(GoldPurchasedListener listener) {
        synchronized (_listeners) {
            _listeners.add(listener);
        }
    }

    @Override
    public final void removeGoldPurchaseListener(GoldPurchasedListener listener) {
        synchronized (_listeners) {
            _listeners.remove(listener);
        }
    }

    @Override
    public final void handleNewGoldPurchased(GoldPurchaseUpdate goldUpdate) {
        // Listeners are called while the list lock is held, and each call is wrapped so one
        // throwing listener does not stop the rest from being notified.
        synchronized (_listeners) {
            for (GoldPurchasedListener listener : _listeners) {
                try {
                    listener.handleNewGoldPurchased(goldUpdate);
                } catch (Exception e) {
                    LoggingManager.severe(LiveConnectionProvider.class, "Listener bombed: " + listener, e);
                }
            }
        }
    }

    /**
     * accessTransport attaches the result to each newly built transport, and disconnect removes
     * it.
     */
    protected abstract ConnectionListener buildConnectionListener();

    /**
     * Left non-final, unlike the other members, so subclasses can override it.
     */
    @Override
    public void recognizeProductDownloaded(ProductMetaData product) {
        //no-op
    }

    @Override
    public void postInit() {
        //no-op
    }
}
