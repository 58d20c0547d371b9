/*
 * Serves remote calls from clients over one game channel and calls clients back over the same
 * channel. The constructor registers a message handler that dispatches on each message's
 * serializable id. Identification messages authenticate the sender and record a client key under
 * its connection UUID. Disconnects and presence timeouts remove that key and notify connection
 * listeners. Requests from logged-on clients are run by reflection on the controller object and
 * answered, and replies are handed to whoever is waiting. Outgoing calls go through
 * invokeClientMethod and sendMessage, which tag each message with a fresh request UUID and, when
 * given a timeout, park a one-shot handler in handlerByID until the matching reply arrives.
 */
package com.calsatro.transport.server;

import com.calsatro.d20.common.transport.LogonID;
import com.calsatro.d20.common.transport.pubnub.Channel;
import com.calsatro.d20.common.transport.pubnub.message.Connected;
import com.calsatro.d20.common.transport.pubnub.message.Disconnected;
import com.calsatro.d20.common.transport.pubnub.message.Message;
import com.calsatro.d20.dm.transport.PCStubOnDM;
import com.calsatro.transport.ClientIdentification;
import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.Request;
import com.calsatro.transport.Response;
import com.calsatro.transport.activity.ActivityListener;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.exceptions.LocalException;
import com.calsatro.transport.exceptions.NotConnectedException;
import com.calsatro.transport.exceptions.RemoteException;
import com.calsatro.transport.exceptions.TransportException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.util.HasContent;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportServerPubNub implements TransportServer {

    private static final Logger logger = LoggerFactory.getLogger(TransportServerPubNub.class);

    private Channel gameChannel;
    private List<ConnectionListener> connectionListeners;
    private List<ActivityListener> activityListeners;
    /**
     * Logged-on clients keyed by connection UUID. A key is added only after authentication
     * succeeds and is removed on disconnect or presence timeout. Requests from a UUID missing here
     * are refused.
     */
    private HashMap<String, ConnectionToClient.ClientKey> clientKeys;
    /**
     * Outgoing calls that are waiting for a reply, keyed by request UUID. Each entry is removed
     * when its reply is looked up or when the wait times out, so a reply reaches its waiter at
     * most once.
     */
    private Map<String, RequestMessageHandler> handlerByID;

    /**
     * ref_controllerID is the object whose public methods incoming requests may call. Both channel
     * handlers are registered here, so messages are processed whether or not startup has run.
     */
    public TransportServerPubNub(ClientAuthenticator auth, final Object ref_controllerID, Channel gameChannel) {
        this.gameChannel = gameChannel;
        this.connectionListeners = new ArrayList<>();
        this.activityListeners = new ArrayList<>();
        this.clientKeys = new HashMap<>();
        this.handlerByID = new ConcurrentHashMap<>();

        this.gameChannel.addMessageHandler((pubnub, message)-> {
            logger.debug("Received message: {} ", message);

            // The sender's connection UUID is the key for the whole dispatch: it is used for the
            // client lookup and as the reply target in replyTo.
            String fromConnUuid = message.getFromConnUuid();

            Thread currentThread = Thread.currentThread();
            // A thread that can carry content is given the sender's client key, so code called
            // below can tell which client it serves. For a sender that has not logged on, that key
            // is null.
            if ( currentThread instanceof HasContent ) {
                ((HasContent) currentThread).setContent(clientKeys.get(fromConnUuid));
            }

            try {
                if( message.getSerializableId() == 5 ) {

                    ClientIdentification identification = (ClientIdentification) message;
                    LogonID clientID = (LogonID) identification.getClientID();

                    // The key combines the host UUID with the hash of the connection UUID. The
                    // connection UUID itself is also stored on the key and used as the map key.
                    ConnectionToClient.ClientKey clientKey = new ConnectionToClient.ClientKey(
                            identification.getHostUuid(), message.getFromConnUuid().hashCode());

                    clientKey.setClientID( clientID );
                    clientKey.setConnUuid(fromConnUuid);

                    try {
                        // On failure the client gets an exception response with its request number
                        // and listeners are told. No key is stored, so later requests from this
                        // connection are refused.
                        auth.authenticateClient(identification.getHostUuid(), 0, clientID);
                    } catch ( AuthenticationException reason ) {
                        logger.error("Error to authenticated the client [{}]", clientID);

                        this.gameChannel.publish(
                                replyTo(message, new Response.ExceptionResponse(identification.getRequestNumber(), reason)));
                        clientFailedAuthentication(clientKey, reason);
                        return;
                    }

                    logger.debug("Authenticated client [{}] successfully", clientID);
                    // The key is stored before the success reply is published, so a request the
                    // client sends right after the reply finds it logged on.
                    clientKeys.put(clientKey.getConnUuid(), clientKey);

                    this.gameChannel.publish(replyTo(message, new Response(identification.getRequestNumber())));
                    clientAuthenticated( clientKey );

                } else if( message.getSerializableId() == 1 ) {
                    // remove returns null for an unknown or already removed UUID. Listeners
                    // therefore hear of each key's disconnect once, even if a presence timeout
                    // also arrives.
                    ConnectionToClient.ClientKey clientKey = clientKeys.remove(fromConnUuid);

                    if ( clientKey != null ) {
                        clientDisconnected( clientKey );
                    }

                } else if( message.getSerializableId() == 4 ) {

                    Request request = (Request) message;
                    RemoteStatement statement;

                    // For a sender that is not logged on, only synchronous requests get an error
                    // reply. Asynchronous ones are dropped, since no caller waits for them.
                    if ( clientKeys.get(fromConnUuid) == null ) {
                        logger.error("Request received from a connection that has not logged on: {}", fromConnUuid);

                        if ( request.isSynchronous() ) {
                            this.gameChannel.publish(replyTo(message,
                                    new Response.ExceptionResponse(request.getRequestNumber(), new RemoteException( "Client not authenticated",
                                            new IllegalStateException( "No logon for connection " + fromConnUuid ) ))));
                        }

                        return;
                    }

                    try {
                        statement = request.getStatement();
                    } catch ( Exception e ) {
                        logger.error("Error to get request statement", e);

                        if ( request.isSynchronous() ) {
                            this.gameChannel.publish(replyTo(message,
                                    new Response.ExceptionResponse(request.getRequestNumber(), new RemoteException( "Error decoding Remote Statement: " + request.toString(), e ))));
                        }

                        return;
                    }

                    Method method;

                    try {
                        // getMethod finds only public methods, inherited ones included, whose name
                        // and exact parameter types match. Anything else is reported as not
                        // bridged.
                        method = ref_controllerID.getClass().getMethod(statement.getMethodName(), statement.getParamTypes());
                    } catch ( Exception e ) {
                        logger.error("Method not remotely bridged: " + statement.toString(), e);

                        if ( request.isSynchronous() ) {
                            this.gameChannel.publish(replyTo(message,
                                    new Response.ExceptionResponse(request.getRequestNumber(), new RemoteException( "Method not remotely bridged: " + statement.toString(), e ))));
                        }

                        return;
                    }

                    // From here on, failures are answered even for asynchronous requests, unlike
                    // the checks above. A controller exception arrives wrapped in
                    // InvocationTargetException.
                    try {
                        // A return value that is not Serializable makes this cast throw, and the
                        // failure is reported through the catch below.
                        Serializable results = (Serializable) method.invoke(ref_controllerID, statement.getParams());

                        Class returnType = method.getReturnType();
                        // Void methods get a bare Response carrying only the request number, which
                        // the caller's invokeClientMethod turns into null.
                        if ( returnType.equals(void.class) ) {
                            this.gameChannel.publish(replyTo(message, new Response(request.getRequestNumber())));
                        } else {

                            Response.ObjectResponse objRes;

                            // The zip choice follows the request's flag. If building the zipped
                            // form throws, the same result is sent unzipped instead of failing the
                            // call.
                            try {
                                objRes = new Response.ObjectResponse(request.getRequestNumber(), results, request.isResponseZipped());
                            } catch ( Exception e ) {
                                logger.error("Error zipping response. Sending in unzipped form, trying to send no zip", e);
                                objRes = new Response.ObjectResponse(request.getRequestNumber(), results);
                            }

                            this.gameChannel.publish(replyTo(message, objRes));
                        }

                    } catch (Exception e) {

                        logger.error("Error processing request", e);
                        this.gameChannel.publish(replyTo(message, new Response.ExceptionResponse(request.getRequestNumber(), e)));

                    }

                } else if( message.getSerializableId() == 6
                        || message.getSerializableId() == 7
                        || message.getSerializableId() == 8 ) {

                    // The handler is removed as it is looked up. A duplicate reply, or one that
                    // arrives after a timeout has removed the entry, is only logged.
                    RequestMessageHandler handler = handlerByID.remove(message.getReqUuid());

                    if ( handler != null ) {
                        handler.onMessage(message);
                    } else {
                        logger.debug("Handler no found to req UUID {}", message.getReqUuid());
                    }

                } else {
                    logger.error("Invalid message, no handle to process: {}", message);
                }

            } catch ( Exception e ) {
                // Any other failure, including a cast that does not match the message id, is
                // answered with request number 0 rather than the request's own. A failure to send
                // that answer is only logged.
                logger.error("Error to process message request, sending exception to client", e);
                try {
                    this.gameChannel.publish(replyTo(message, new Response.ExceptionResponse((short) 0, e)));
                } catch ( TransportException transportException ) {
                    logger.error("Error to send message to notify an exception occurred to process request", transportException);
                }
            }

        });

        // Only "timeout" events act. The presence UUID is treated as the same connection UUID that
        // keys clientKeys.
        this.gameChannel.addPresenceHandler((pubnub, event, uuid, occupancy)-> {
            logger.debug("Received presence message {} for UUID: {}", event, uuid);

            if ( event != null && event.equals("timeout") ) {
                logger.info("Disconnecting by received timeout message of {} ", uuid);

                ConnectionToClient.ClientKey clientKey = clientKeys.remove(uuid);
                if ( clientKey != null ) {
                    clientDisconnected( clientKey );
                }
            }
        });
    }

    @Override
    public final void startup(int timeOutMS) throws IOException {

        try {
            gameChannel.publish(new Connected());
        } catch ( TransportException e ) {
            logger.error("Error to send connected message", e);
        }

        LoggingManager.info(TransportServerPubNub.class, "Server initialized.");
    }

    @Override
    public final void shutdown() {

        try {
            gameChannel.publish(new Disconnected());
        } catch ( TransportException e ) {
            logger.error("Error to send disconnected message", e);
        }

        LoggingManager.info(TransportServerPubNub.class, "Server shutdown.");
    }

    @Override
    public List getClientKeys() {
        // Returns a copy, so the caller's list is not changed by later logons or disconnects.
        return new ArrayList(this.clientKeys.values());
    }

    @Override
    public ConnectionToClient accessConnectionForClient(ConnectionToClient.ClientKey clientKey) throws NotConnectedException {
        // Connection objects are not exposed by this server, and this method throws on every call.
        throw new UnsupportedOperationException();
    }

    @Override
    public void addActivityListener(ActivityListener listener) {
        this.activityListeners.add( listener );
    }

    @Override
    public void removeActivityListener(ActivityListener listener) {
        this.activityListeners.remove( listener );
    }

    @Override
    public void addConnectionListener(ConnectionListener connectionListener) {
        this.connectionListeners.add( connectionListener );
    }

    @Override
    public void removeConnectionListener(ConnectionListener connectionListener) {
        this.connectionListeners.remove( connectionListener );
    }

    @Override
    public ServerToClientStub accessStubForClient(ConnectionToClient.ClientKey clientKey) throws NotConnectedException {
        // Builds a new stub on each call, bound to this server and the given key.
        return new PCStubOnDM(this, clientKey);
    }

    @Override
    public Object invokeClientMethod( ConnectionToClient.ClientKey clientKey, RemoteStatement statement ) throws TransportException, InvocationTargetException {
        // Defaults to a 20000 ms wait with neither direction zipped.
        return invokeClientMethod(clientKey, statement, 20000, false, false);
    }

    @Override
    public Object invokeClientMethod( ConnectionToClient.ClientKey clientKey, RemoteStatement statement, long timeout ) throws TransportException, InvocationTargetException {
        return invokeClientMethod(clientKey, statement, timeout, false, false);
    }

    @Override
    public Object invokeClientMethod(ConnectionToClient.ClientKey clientKey, RemoteStatement statement, long timeout, boolean zipRequest, boolean zipResponse) throws TransportException, InvocationTargetException {
        // The synchronous flag follows the timeout. With timeout 0 the request is asynchronous,
        // sendMessage returns null without waiting, and this method returns null.
        Request req = new Request((short) -1, statement, timeout > 0, zipRequest, zipResponse);
        Message reqResponse = sendMessage(clientKey, req, timeout);

        if ( reqResponse == null ) {
            return null;
        }

        // An object response may hold a zipped payload. If unpacking it fails, a LocalException is
        // thrown.
        if ( reqResponse.getSerializableId() == 7 ) {

            try {
                return ((Response.ObjectResponse) reqResponse).getResponseObject();
            } catch ( Exception ex ) {
                throw new LocalException("Unable to unzip response object: " + reqResponse.toString(), ex);
            }

        } else if ( reqResponse.getSerializableId() == 8 ) {

            Exception exceptionObject = ((Response.ExceptionResponse) reqResponse).getExceptionObject();

            // A controller exception is unwrapped when it is unchecked. For example, an
            // IllegalArgumentException thrown by the client's method is rethrown as itself, while
            // a checked cause leaves the InvocationTargetException as it is.
            if ( exceptionObject instanceof InvocationTargetException ) {
                Throwable cause = exceptionObject.getCause();

                if ( cause instanceof RuntimeException )
                    throw (RuntimeException) (cause);
                else
                    throw (InvocationTargetException) exceptionObject;
            } else if ( exceptionObject instanceof TransportException ) {
                throw (TransportException) exceptionObject;
            } else {
                throw new LocalException("Unhandled Exception type", exceptionObject);
            }

        }

        // Any other reply, such as a bare Response for a void method, yields null.
        return null;
    }

    @Override
    public void clientFailedAuthentication(ConnectionToClient.ClientKey clientKey, AuthenticationException reason) {
        // Each listener is called in its own try, so one that throws is logged and the rest are
        // still notified. The other three notify methods follow the same pattern.
        for (ConnectionListener listener : this.connectionListeners) {
            try {
                listener.clientFailedAuthentication(clientKey, reason);
            } catch (Throwable t) {
                logger.warn("Error propagating ConnectionListener event.", t);
            }
        }
    }

    @Override
    public void clientDisconnected(ConnectionToClient.ClientKey clientKey) {
        // Reached from both the disconnect message and the presence timeout, each time after the
        // key has been removed.
        for (ConnectionListener listener : this.connectionListeners) {
            try {
                listener.clientDisconnected(clientKey);
            } catch (Throwable t) {
                logger.warn("Error propagating ConnectionListener event.", t);
            }
        }
    }

    @Override
    public void clientAuthenticated(ConnectionToClient.ClientKey clientKey) {
        // Called after the key is stored and the success reply is published.
        for (ConnectionListener listener : this.connectionListeners) {
            try {
                listener.clientAuthenticated(clientKey);
            } catch (Throwable t) {
                logger.warn("Error propagating ConnectionListener event.", t);
            }
        }
    }

    @Override
    public void clientConnected(ConnectionToClient.ClientKey clientKey) {
        for (ConnectionListener listener : this.connectionListeners) {
            try {
                listener.clientConnected(clientKey);
            } catch (Throwable t) {
                logger.warn("Error propagating ConnectionListener event.", t);
            }
        }
    }

    /**
     * A one-shot callback that receives the reply to one outgoing request.
     */
    private interface RequestMessageHandler {

        void onMessage( Message message );

    }

    /**
     * Changes and returns the same response object. It targets the request's sender and copies the
     * request UUID, so the sender's own waiting handler can match the reply.
     */
    private Message replyTo(Message reqMessage, Message respMessage) {

        respMessage.setToConnUuid(reqMessage.getFromConnUuid());
        respMessage.setReqUuid(reqMessage.getReqUuid());

        return respMessage;
    }

    /**
     * Replaces the message's request UUID and target connection, so any values set on it before
     * the call are lost.
     */
    private Message sendMessage( ConnectionToClient.ClientKey clientKey, Message message, long timeoutMS ) throws TransportException {

        // A null message returns null and publishes nothing.
        if ( message == null ) {
            return null;
        }

        String reqUUID = UUID.randomUUID().toString();
        message.setReqUuid(reqUUID);
        message.setToConnUuid(clientKey.getConnUuid());

        boolean waitForReply = timeoutMS > 0;

        if ( waitForReply ) {
            // The handler is registered before publishing, so even a very fast reply finds a
            // waiter.
            CountDownLatch latch = new CountDownLatch(1);

            // A one-element array lets the lambda store the reply, because captured locals must be
            // effectively final. The latch count-down makes the stored reply visible to the
            // waiting thread.
            final Message[] messageResp = new Message[1];

            // The reply is routed back here by its request UUID
            handlerByID.put(reqUUID, (respMessage) -> {
                logger.debug("Receiving response message with request UUID: {}", respMessage.getReqUuid());
                messageResp[0] = respMessage;
                latch.countDown();
            });

            logger.debug("Publishing sync message with request UUID: {}", message.getReqUuid());
            this.gameChannel.publish(message);

            try {

                logger.debug("Waiting for response");
                latch.await(timeoutMS, TimeUnit.MILLISECONDS);

                // A nonzero count means the wait ran out. Removing the handler makes a late reply
                // be ignored by the message handler instead of reaching this call.
                if ( latch.getCount() > 0 ) {
                    logger.warn("Max timeout reached waiting for response of request UUID: {}", message.getReqUuid());
                    handlerByID.remove(reqUUID);
                    throw new TransportException("Timed out after " + timeoutMS + " ms waiting for: " + message);
                }

            } catch (InterruptedException e) {
                // After an interrupt, execution falls through and returns whatever reply has been
                // stored, which may be null.
                e.printStackTrace();
            }

            return messageResp[0];

        } else {
            logger.debug("Publishing async message with request UUID: {}", message.getReqUuid());
            // Asynchronous sends register no handler, so any reply that still arrives is only
            // logged as unmatched.
            this.gameChannel.publish(message);
        }

        return null;
    }

}
