package com.calsatro.transport;

import com.calsatro.transport.activity.ActivityMonitor;
import com.calsatro.transport.activity.ActivityNotifier;
import com.sengent.common.ObjectLibrary;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;

/**
 * Stores the socket and related communication objects for a single connection.
 *
 */
public abstract class ConnectionImpl implements Connection {

	public static final boolean READING = true;
	public static final boolean IDLE = false;
	
	
	protected Socket _socket;
	
	protected ActivityMonitor _activityMonitor;

	protected ObjectInputStream _in;
	protected ObjectOutputStream _out;

	private final Object _readLock = new Object();
	
	// stats
	protected int _numberOfReads;
	protected int _numberOfWrites;


	protected ConnectionImpl(Socket sock, ActivityNotifier activityNotifier) throws IOException {
		
		_socket = sock;
		_activityMonitor = new ActivityMonitor(this, activityNotifier);

		// Order matters here.
		_out = new ObjectOutputStream(_socket.getOutputStream());
		_in = new ObjectInputStream(_socket.getInputStream());
		_in.setObjectInputFilter(ObjectLibrary.PEER_CLASSES);

		_numberOfReads = 0;
		_numberOfWrites = 0;
		
		init();
	}
	
	// Override to set up streams and such any subclasses may want
	protected abstract void init() throws IOException;

	/**
	 * Returns the {@link ActivityMonitor}.
	 */
	@Override
	public ActivityMonitor getActivityMonitor(){
		return _activityMonitor;
	}

	
	/**
	 * Returns whether the connection is currently active.
	 * Returns true if there is activity currently on this connection.
	 * Returns false if the connection is currently idle.
	 */
	@Override
	public boolean isCurrentlyActive(){
		return _activityMonitor.isCurrentlyActive();
	}

	@Override
	public int getNumReads(){
		return _numberOfReads;
	}

	@Override
	public int getNumWrites(){
		return _numberOfWrites;
	}


	protected Socket getSocket() {
		return _socket;
	}

	
	@Override
	public int available() throws IOException{
		return _in.available();
	}


	/**
	 * Reads an object from the stream and returns it.
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
	@Override
	public Object readObject() throws IOException, ClassNotFoundException{
		synchronized(_readLock){
			Object result = doReadObject();

			return result;
		}
	}
	
	protected abstract Object doReadObject() throws IOException, ClassNotFoundException;


	/**
	 * Writes an object to the stream.
	 * @throws IOException 
	 */
	@Override
	public synchronized void writeObject(java.io.Serializable obj) throws IOException {

		try{
			_activityMonitor.startOutgoingActivity();

			doWriteObject(obj);

			_out.reset();

		}finally{
			_activityMonitor.stopOutgoingActivity();
		}
	}
	
	protected abstract void doWriteObject(java.io.Serializable obj) throws IOException;
	

	/**
	 * @return <code>true</code> if the connection has been closed and <code>false</code> otherwise
	 */
	@Override
	public boolean isClosed() {
		
		return _socket.isClosed();
	}

	/**
	 * Closes the socket and related services.
	 */
	@Override
	public synchronized void close() {

		try{
			_activityMonitor.close();
		}catch(Exception e){
			// Nothing to do here
		}
		
		try{
			_in.close();
		}catch(Exception e){
			// Nothing to do here
		}
		
		
		try{
			_out.close();
		}catch(Exception e){
			// Nothing to do here
		}

		try{
			_socket.shutdownInput();
		}catch(Exception e){
			// Nothing to do here
		}
		
		
		try{
			_socket.shutdownOutput();
		}catch(Exception e){
			// Nothing to do here
		}
		
		try{
			_socket.close();
		}catch(Exception e){
			// Nothing to do here
		}
	} // close()

}
