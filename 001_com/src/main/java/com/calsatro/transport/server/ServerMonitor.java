/*
 * Tracks every accepted client connection in one round-robin queue and polls it on a background
 * thread. New sockets are wrapped and pushed to the front. Each pass of dispatch pops the head,
 * hands connections with pending bytes to the Receiver, drops closed or silent ones, and requeues
 * the rest at the tail. A map keyed by ClientKey mirrors the queue, so lookups and key listings do
 * not walk the list. Both structures are guarded by the Queue's monitor, and drops are reported to
 * the TransportServer.
 */
package com.calsatro.transport.server;

import com.calsatro.transport.CommonProperties;
import com.calsatro.transport.activity.ActivityListener;
import com.calsatro.transport.activity.ActivityNotifier;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.threadedqueue.ThreadedQueue;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

final class ServerMonitor extends ThreadedQueue {
	/**
	 * The empty-queue sleep, versus the short pause taken after each connection is examined.
	 */
	private static final long EMPTY_QUEUE_DELAY_MS = 1000L;
	private static final long PAUSE_DELAY_MS = 100;

	private ServerMonitor.Queue _queue;
	private TransportServer _server;
	private ActivityNotifier _activityNotifier;
	private Receiver _receiver;
	private Class _stubClass;

	protected ServerMonitor(TransportServer server, Receiver receiver, Class stubClass) {
		super("Server.Monitor", 2, 2);
		_server = server;
		_receiver = receiver;
		_stubClass = stubClass;
		setWaitTime(Long.MAX_VALUE);
		setTimeOut(3);

		_activityNotifier = new ActivityNotifier();
		_queue = new Queue();

		addForDispatching(null);
		// The NULL element serves to kickstart the ThreadedQueue.
		try {
			// The second null is queued after half of PAUSE_DELAY_MS, i.e. 50 ms.
			Thread.currentThread().sleep(PAUSE_DELAY_MS / 2);
		} catch (Exception ex) {
		}
		addForDispatching(null);
	}

	protected void handleThreadException(Throwable t) {
		LoggingManager.severe(ServerMonitor.class, "Uncaught Throwable in Server.Monitor", t);
	}

	/**
	 * Signals activity listeners and stops the worker, then closes every connection still in the
	 * list and empties both list and map. A failure while terminating is logged and does not skip
	 * the closing.
	 */
	protected final void shutdown() {
		_activityNotifier.signalDeath();
		try {
			super.terminate();
			LoggingManager.info(ServerMonitor.class, "Server.Monitor shutdown.");
		} catch (Exception ex) {
			LoggingManager.warn(ServerMonitor.class, "Error shutting down Server.Monitor", ex);
		}

		_queue.closeAll();
		_queue.clear();
		LoggingManager.info(ServerMonitor.class, "Server.Monitor - All client sockets closed.");
	}

	ConnectionToClient getClient(ConnectionToClient.ClientKey clientKey) {
		return _queue.getClient(clientKey);
	}

	synchronized List getAllClientKeys() {
		return _queue.getAllClientKeys();
	}

	public void addActivityListener(ActivityListener listener) {
		_activityNotifier.addActivityListener(listener);
	}

	public void removeActivityListener(ActivityListener listener) {
		_activityNotifier.removeActivityListener(listener);
	}

	/**
	 * The connection goes to the front, so the next pass examines it first. wakeUp runs before
	 * listeners are told of the new client.
	 */
	protected final void addNewConnection(Socket socket) throws IOException {
		ConnectionToClient cCon = new ConnectionToClientImpl(_server, socket, _stubClass, _activityNotifier);
		_queue.push(cCon);
		wakeUp();
		_server.clientConnected(cCon.getKey());
	}

	/**
	 * This method is invoked by the superclass when the QUEUE is not empty.
	 */
	protected void dispatch(Object obj) {
		ConnectionToClient cCon = null;
		// Each iteration handles at most one connection, then pauses 100 ms, or 1000 ms when the
		// queue was empty.
		while (stillAlive()) {
			cCon = null;
			boolean reinsert = true;
			boolean slept = false;
			try {
				cCon = _queue.queuePop();
				if (cCon != null) {
					// A connection that is already being read is not probed; it is simply
					// requeued.
					if (cCon.isReading() != ConnectionToClient.READING) {
						if (cCon.isClosed()) {
							reinsert = false;
						} else {
							int available = cCon.available();
							if (available > 0) {
								_receiver.addForDispatching(cCon);
							} else {
								// No incoming data: drop the client once the heartbeat timeout has passed
								// and it is no longer active.
								long diff = System.currentTimeMillis() - cCon.getLastIncomingTimestamp();
								// Example: with a 30000 ms timeout and the last message 31000 ms
								// ago, diff exceeds the limit. An active connection then gets its
								// timestamp reset and a fresh window; an inactive one is dropped.
								if (diff > CommonProperties.getHeartbeatTimeoutInterval()) {
									if (cCon.isCurrentlyActive()) {
										cCon.resetIncomingTimestamp();
									} else {
										LoggingManager.info(ServerMonitor.class,
												"Closing connection, client no longer active: " + cCon.toString());
										reinsert = false;
									}
								}
							}
						} // end else if open
					} // end if reading
				} // end if cCon
				else {
					slept = true;
					try {
						Thread.currentThread().sleep(EMPTY_QUEUE_DELAY_MS);
					} catch (Exception ex) {
					} // do nothing

				}
			} catch (Exception ex) {
				// Any error while checking a connection causes it to be dropped.
				reinsert = false;
				LoggingManager.warn(ServerMonitor.class, "Error in Server.Monitor", ex);
			} finally {
				// Each popped connection is either requeued or removed. Removal clears its map
				// entry, closes the socket if it is still open, and fires clientDisconnected.
				if (cCon != null) {
					if (reinsert) {
						_queue.queue(cCon);
					} else {
						_queue.dropFromMap(cCon);
						if (!cCon.isClosed())
							cCon.close();

						if (LoggingManager.isLoggingEnabled(ServerMonitor.class, 10000)) {
							LoggingManager.debug(ServerMonitor.class, "Removed closed client: " + cCon.toString());
						}
						_server.clientDisconnected(cCon.getKey());
					}
				}
			}

			if (!slept) {
				try {
					Thread.currentThread().sleep(PAUSE_DELAY_MS);
				} catch (Exception ex) {
				} // do nothing

			}
		} // end loop when stillAlive

		LoggingManager.debug(ServerMonitor.class, "Server.Monitor thread exiting.");
	} // end dispatch()

	/**
	 * LinkedList of connections waiting to be polled, plus a key map. For a duplicate key the
	 * first map entry is kept, while both connections stay in the list.
	 */
	private class Queue extends LinkedList {
		private LinkedHashMap _map;

		Queue() {
			// NOTE: LinkedHashMap keeps the clients in their original order
			// when the map is converted to a list.

			_map = new LinkedHashMap();
		}

		public synchronized void clear() {
			_map.clear();
			super.clear();
		}

		public synchronized int size() {
			return super.size();
		}

		private synchronized ConnectionToClient queuePop() {
			if (super.size() != 0)
				return (ConnectionToClient) super.removeFirst();
			else
				return null;
		}

		private synchronized void push(ConnectionToClient cCon) {
			ConnectionToClient.ClientKey key = cCon.getKey();
			if (!_map.containsKey(key))
				_map.put(key, cCon);

			super.addFirst(cCon);
		}

		private synchronized void queue(ConnectionToClient cCon) {
			ConnectionToClient.ClientKey key = cCon.getKey();
			if (!_map.containsKey(key))
				_map.put(key, cCon);

			super.addLast(cCon);
		}

		private synchronized ConnectionToClient getClient(ConnectionToClient.ClientKey key) {
			return (ConnectionToClient) _map.get(key);
		}

		private synchronized List getAllClientObjects() {
			Collection col = _map.values();
			ArrayList list = new ArrayList(col.size());
			list.addAll(col);
			return Collections.unmodifiableList(list);
		}

		private synchronized List getAllClientKeys() {
			Collection col = _map.keySet();
			ArrayList list = new ArrayList(col.size());
			list.addAll(col);
			return Collections.unmodifiableList(list);
		}

		private synchronized void closeAll() {
			int num = super.size();
			Iterator iter = super.iterator();
			ConnectionToClient cCon;
			while (iter.hasNext()) {
				cCon = (ConnectionToClient) iter.next();
				cCon.close();
			}
			LoggingManager.debug(ServerMonitor.Queue.class, "Closed " + num + " remaining connections");
		}

		private synchronized void dropFromMap(ConnectionToClient cCon) {
			ConnectionToClient.ClientKey key = cCon.getKey();
			_map.remove(key);
		}
	}
}
