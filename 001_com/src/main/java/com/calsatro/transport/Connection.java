/*
 * Declares one connection's object reads and writes, their counts, its busy state through an
 * ActivityMonitor, and closing.
 */
package com.calsatro.transport;

import com.calsatro.transport.activity.ActivityMonitor;

import java.io.IOException;
import java.io.Serializable;

/**
 * One open socket connection between a client and the server.
 */
public interface Connection {
	public ActivityMonitor getActivityMonitor();

	public boolean isCurrentlyActive();

	public int getNumReads();

	public int getNumWrites();

	/**
	 * ClientMonitor checks this before readObject so its loop reads only when data is waiting.
	 */
	public int available() throws IOException;

	public Object readObject() throws IOException, ClassNotFoundException;

	public void writeObject(Serializable obj) throws IOException;

	public boolean isClosed();

	public void close();
}
