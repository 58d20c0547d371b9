/*
 * Client end of a socket connection that frames each serialized object with a one-byte marker and
 * can also send bare marker bytes for logoff and ping. Every outgoing write records the current
 * time in _lastOutgoingTimestamp, which init seeds and the getter exposes. Reads are bracketed by
 * start and stop calls on the activity monitor inherited from ConnectionImpl.
 */
package com.calsatro.transport.client;

import com.calsatro.transport.ConnectionImpl;
import com.calsatro.transport.activity.ActivityNotifier;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;

public final class ConnectionToServer extends ConnectionImpl {
   /**
    * Volatile because writers update it and the getter may read it from another thread.
    */
   private volatile long _lastOutgoingTimestamp;

   protected ConnectionToServer(Socket sock, ActivityNotifier activityNotifier)
         throws IOException {
      super(sock, activityNotifier);
   }

   // Init

   protected void init() throws IOException {
      // A blocking read waits at most 20000 ms before the socket throws a timeout.
      _socket.setSoTimeout(20000);
      _socket.setTcpNoDelay(true);
      // Seeded here so elapsed-time checks have a start value before the first write.
      _lastOutgoingTimestamp = System.currentTimeMillis();
   }

   protected long getlastOutgoingTimestamp() {
      return _lastOutgoingTimestamp;
   }

   // Internal Functions

   protected Object doReadObject() throws IOException, ClassNotFoundException {
      try {
         _activityMonitor.startIncomingActivity();
         // Discards the marker byte that precedes each object, matching the byte written in
         // doWriteObject.
         _in.readByte();
         Object obj = _in.readObject();
         _numberOfReads++;
         return obj;
      } finally {
         // In finally so activity is stopped even when the read throws or times out.
         _activityMonitor.stopIncomingActivity();
      }
   }

   protected void doWriteObject(Serializable obj) throws IOException {
      _out.writeByte(1);
      _out.writeObject(obj);
      _out.flush();
      _numberOfWrites++;
      _lastOutgoingTimestamp = System.currentTimeMillis();
   }

   protected synchronized void logoff() throws IOException {
      _out.writeByte(101);
      _out.flush();
      _numberOfWrites++;
      _lastOutgoingTimestamp = System.currentTimeMillis();
   }

   protected synchronized void ping() throws IOException {
      _out.writeByte(90);
      _out.flush();
      _numberOfWrites++;
      _lastOutgoingTimestamp = System.currentTimeMillis();
   }
}
