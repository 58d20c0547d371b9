/*
 * Holds the client-side transport state and wires its worker objects together.
 * initiateServerConnection builds a transmitter, a dispatcher that shares it along with the local
 * bridge and the bridge table, and a monitor that connects within the given timeout. Outgoing
 * calls pass the statement, the monitor's current connection, the transmitter and the bridge table
 * to DispatchObject.invokeMethod. Activity-listener methods and invokeServerMethod need a prior
 * initiateServerConnection, while connection listeners can be registered at any time. shutdown
 * queues a logoff, stops the three workers in order, nulls them and wakes bridge-table waiters;
 * main and runTest exercise a local test server.
 */
package com.calsatro.transport.client;

import com.calsatro.transport.BridgeTable;
import com.calsatro.transport.ClientIdentification;
import com.calsatro.transport.DispatchObject;
import com.calsatro.transport.RemoteStatement;
import com.calsatro.transport.activity.ActivityListener;
import com.calsatro.transport.exceptions.AuthenticationException;
import com.calsatro.transport.exceptions.NotConnectedException;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.transport.test.clienttoserver.TestClientToServerStub;
import com.calsatro.transport.test.clienttoserver.TestInterface;
import com.calsatro.transport.test.servertoclient.ServerBridge;
import com.sengent.common.logging.LoggingManager;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class TransportClientImpl implements TransportClient {
   /**
    * Null until initiateServerConnection and again after shutdown; invokeServerMethod, isConnected
    * and the activity-listener methods test it.
    */
   private ClientMonitor _monitor;
   private ClientDispatcher _dispatcher;
   private ClientTransmitter _transmitter;

   /**
    * Insertion-ordered, so listeners are notified in registration order and registering the same
    * listener twice has no effect.
    */
   private LinkedHashSet _connectionListeners;

   private BridgeTable _bridgeTable;
   private ClientIdentification _clientID;
   private String _clientVersion;
   /**
    * Handed to each new ClientDispatcher together with the transmitter and bridge table.
    */
   private Object _localBridge;
   /**
    * Must have a public constructor taking a TransportClient, because accessStub instantiates it
    * reflectively.
    */
   private Class _stubClass;
   /**
    * Created on the first accessStub call and reused afterwards.
    */
   private ClientToServerStub _stub;

   public TransportClientImpl(String clientVersion, Object bridgeFromServer,
                              Class stubClass) {
      _clientVersion = clientVersion;
      _localBridge = bridgeFromServer;
      _stubClass = stubClass;

      // Built at construction, so getBridgeTable and the signalAll in shutdown work even before
      // any connection.
      _bridgeTable = new BridgeTable();
      _connectionListeners = new LinkedHashSet();
   }

   public String getClientVersion() {
      return _clientVersion;
   }

   public ClientIdentification getClientID() {
      return _clientID;
   }

   public final BridgeTable getBridgeTable() {
      return _bridgeTable;
   }

   /**
    * @param timeout - how long the client tries to establish a network
    *                connection
    * @throws AuthenticationException - thrown if authentication of the specified
    *                                 client ID fails.
    */
   public final void initiateServerConnection(Serializable clientID,
                                              String serverHost, int serverPort, long timeout) throws
         IOException, AuthenticationException {
      try {
         _clientID = new ClientIdentification(clientID);

         // start up transmission threads
         _transmitter = new ClientTransmitter();
         // The transmitter is created first because both the dispatcher and the monitor receive
         // it; the monitor also receives this client.
         _dispatcher = new ClientDispatcher(_localBridge, _transmitter,
               _bridgeTable);
         _monitor = new ClientMonitor(this, serverHost, serverPort,
               _dispatcher, _transmitter);

         // connect to server
         _monitor.connect(timeout);
      } catch (NotConnectedException nce) {
         // Each failure path calls shutdown so workers already created are stopped and nulled; a
         // NotConnectedException is rethrown wrapped in a RuntimeException, the other exceptions
         // unchanged.
         shutdown();
         throw new RuntimeException(nce);
      } catch (AuthenticationException ex) {
         shutdown();
         throw ex;
      } catch (IOException ex) {
         shutdown();
         throw ex;
      } catch (RuntimeException re) {
         shutdown();
         throw re;
      }
   }

   public void addActivityListener(ActivityListener al) {
      // Throws IllegalStateException before a connection is initiated or after shutdown.
      if (_monitor != null)
         _monitor.addActivityListener(al);
      else
         throw new IllegalStateException("TransportClient uninitialized");
   }

   public void removeActivityListener(ActivityListener al) {
      if (_monitor != null)
         _monitor.removeActivityListener(al);
      else
         throw new IllegalStateException("TransportClient uninitialized");
   }

   public void addConnectionListener(ConnectionListener cl) {
      // Locks the set itself, the same lock updateConnectionStatus holds while iterating, so add
      // and remove cannot change it mid-notification.
      synchronized (_connectionListeners) {
         _connectionListeners.add(cl);
      }
   }

   public void removeConnectionListener(ConnectionListener cl) {
      synchronized (_connectionListeners) {
         _connectionListeners.remove(cl);
      }
   }

   public void updateConnectionStatus(boolean connected) {
      // Returns without locking when no listener is registered.
      if (!_connectionListeners.isEmpty()) {
         synchronized (_connectionListeners) {
            for (Iterator iter = _connectionListeners.iterator(); iter.hasNext(); ) {
               ConnectionListener listener = (ConnectionListener) iter.next();
               // A failing listener is logged and skipped so the remaining listeners are still
               // notified.
               try {
                  listener.updateConnectionStatus(connected);
               } catch (Throwable t) {
                  LoggingManager.warn(TransportClientImpl.class,
                        "Error propagating ConnectionListener event.", t);
               }
            }
         }
      }
   }

   public boolean isConnected() {
      // False before connecting and after shutdown, since the monitor is null then.
      return (_monitor != null) && _monitor.isConnected();
   }

   /**
    * Sends a logoff to the server, then shuts down the monitor, dispatcher and
    * transmitter and signals all waiters on the bridge table.
    */
   public final void shutdown() {
      try {
         // Any failure here, for instance when the monitor or transmitter was never created, is
         // caught below so shutdown still goes on to stop the workers.
         ConnectionToServer sCon = _monitor.getConnection();
         _transmitter.addForDispatching(new DispatchObject.Logoff(sCon));

         // brief pause so the queued logoff can go out
         Thread.currentThread();
         // Gives the transmitter 333 ms to send the queued logoff before it is shut down.
         Thread.sleep(333);
      } catch (Throwable t) { // do nothing
      }

      // shutdown client monitor
      if (_monitor != null) {
         _monitor.shutdown();
         // Nulling each worker lets a repeated shutdown skip the ones already stopped.
         _monitor = null;
      }

      // shutdown ClientDispatcher
      if (_dispatcher != null) {
         _dispatcher.shutdown();
         _dispatcher = null;
      }

      // shutdown ClientTransmitter
      if (_transmitter != null) {
         _transmitter.shutdown();
         _transmitter = null;
      }

      // Wakes any threads waiting on the bridge table.
      _bridgeTable.signalAll();
      LoggingManager.info(TransportClientImpl.class, "Client shutdown.");
   }

   /**
    * Synchronized so concurrent first calls create a single stub; any reflection failure becomes a
    * RuntimeException.
    */
   public synchronized ClientToServerStub accessStub() {
      if (_stub == null) {
         try {
            Constructor cons = _stubClass
                  .getConstructor(TransportClient.class);
            _stub = (ClientToServerStub) cons.newInstance(this);
         } catch (Exception ex) {
            throw new RuntimeException("Unable to create client stub", ex);
         }
      }

      return _stub;
   }

   public final Object invokeServerMethod(RemoteStatement statementObj) throws
         TransportException, InvocationTargetException {
      // Uses a timeout of 20000, the same value as the socket read timeout, with neither requests
      // nor responses zipped.
      return invokeServerMethod(statementObj, 20000L, false, false);
   }

   public final Object invokeServerMethod(RemoteStatement statementObj,
                                          long timeout) throws TransportException, InvocationTargetException {
      return invokeServerMethod(statementObj, timeout, false, false);
   }

   /**
    * Invokes the remote method corresponding to the Request and receives a
    * Response or Exception wrapped in an Object. The ClientToServerStub uses
    * this method to send method calls to the server.
    */
   public final Object invokeServerMethod(RemoteStatement statementObj,
                                          long timeout, boolean zipReqObjects, boolean zipResObject) throws
         TransportException, InvocationTargetException {
      // Throws NotConnectedException before connecting or after shutdown.
      if (_monitor == null)
         throw new NotConnectedException("Not connected to the Server");

      // The connection is fetched from the monitor on every call, so each call uses whatever
      // connection the monitor holds at that moment.
      ConnectionToServer sCon = _monitor.getConnection();
      return DispatchObject.invokeMethod(_bridgeTable, _transmitter, sCon,
            statementObj, timeout, zipReqObjects, zipResObject);
   }

   // Test code
   public static void main(String[] args) {
      TransportClientImpl client = null;
      try {
         LoggingManager.initSysOutImpl(10000);
         Object bridge = new ServerBridge();
         Class clientStubClass = TestClientToServerStub.class;
         client = new TransportClientImpl("TestVersion", bridge,
               clientStubClass);
         client.initiateServerConnection("pat's tester Client", "127.0.0.1",
               com.calsatro.transport.CommonProperties.getTestPort(), 30000);
         runTest(client);

         Thread.currentThread();
         Thread.sleep(5000);

      } catch (Throwable ex) {
         ex.printStackTrace(System.out);
      } finally {
         if (client != null)
            client.shutdown();
      }
   }

   private static void runTest(TransportClientImpl client) throws Throwable {
      LoggingManager.debug(TransportClientImpl.class,
            "Waiting to connect...");

      // The cast relies on the configured stub class implementing TestInterface.
      TestInterface stub = (TestInterface) client.accessStub();
      Object obj = null;

      LoggingManager.debug(TransportClientImpl.class, "About to send Void Request...");
      // Calls a void, a response-returning and an exception-throwing method in turn through the
      // same stub.
      stub.voidMethod("Test Void Method call");

      LoggingManager.debug(TransportClientImpl.class, "About to send response Request...");
      obj = stub.responseMethod("Test response Method call");
      LoggingManager.debug(TransportClientImpl.class, "Received Response: " + obj.toString());

      // ensure server transmits back an exception to be thrown
      try {
         LoggingManager.debug(TransportClientImpl.class,
               "About to send exception Request...");
         // An exception here is the expected outcome and is only logged.
         stub.exceptionMethod("test method that throws call");
      } catch (Exception ex) {
         LoggingManager.debug(TransportClientImpl.class,
               "Successfully caught remotely thrown exception");
      }

      // wait a while and then send out another request through the stub
      try {
         Thread.currentThread();
         // A 5 second pause before a second response call through the cached stub.
         Thread.sleep(5000);
      } catch (Exception ex) {
      }

      LoggingManager.debug(TransportClientImpl.class, "About to send exception Request...");
      obj = stub.responseMethod("response method call #2");
      LoggingManager.debug(TransportClientImpl.class, "Received Response: " + obj.toString());
   }
}
