/*
 * Contract for the client side of the transport: connecting to a server under a client ID,
 * reporting connection state to listeners, shutting down, and sending RemoteStatement calls either
 * directly or through a stub. The three invokeServerMethod overloads differ only in how many of
 * the timeout and the two zip flags the caller supplies.
 */
package com.calsatro.transport.client;

import com.calsatro.transport.BridgeTable;
import com.calsatro.transport.ClientIdentification;
import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.activity.ActivityListener;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.exceptions.TransportException;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

/**
 * Client side of the transport: maintains the connection to the server and
 * invokes server methods, either directly or through the client stub returned
 * by accessStub().
 */
public interface TransportClient {
   String getClientVersion();

   ClientIdentification getClientID();

   BridgeTable getBridgeTable();

   /**
    * The timeout bounds how long the connection attempt runs, and a rejected client ID surfaces as
    * AuthenticationException.
    */
   void initiateServerConnection(Serializable clientID, String serverHost,
                                 int serverPort, long timeout) throws IOException, AuthenticationException;

   void addActivityListener(ActivityListener al);

   void removeActivityListener(ActivityListener al);

   void addConnectionListener(ConnectionListener cl);

   void removeConnectionListener(ConnectionListener cl);

   /**
    * Passes the given status on to each registered ConnectionListener.
    */
   void updateConnectionStatus(boolean connected);

   boolean isConnected();

   void shutdown();

   /**
    * The returned stub sends its calls through invokeServerMethod on this client.
    */
   ClientToServerStub accessStub();

   Object invokeServerMethod(RemoteStatement statementObj) throws
         TransportException, InvocationTargetException;

   Object invokeServerMethod(RemoteStatement statementObj, long timeout) throws
         TransportException, InvocationTargetException;

   /**
    * The zip flags choose separately whether request objects and the response object are
    * compressed.
    */
   Object invokeServerMethod(RemoteStatement statementObj, long timeout,
                             boolean zipReqObjects, boolean zipResObject) throws
         TransportException, InvocationTargetException;
}
