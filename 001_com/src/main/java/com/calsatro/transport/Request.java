/*
 * Wraps one remote statement for sending from client to server, either compressed into checksummed
 * data through ObjectLibrary or kept as the statement itself. The constructor also stores the
 * statement's bytes in a transient field, which encode writes to a StateByteBuffer. decode reads
 * the fields back in the same order and rebuilds the statement from those bytes, so encode, decode
 * and getStateSize must change together. getStatement then returns the statement, unzipping it if
 * needed.
 */
package com.calsatro.transport;

import com.calsatro.d20.common.serialization.StateSerializable;
import com.calsatro.d20.common.serialization.buffer.StateByteBuffer;
import com.calsatro.d20.common.transport.pubnub.message.Message;
import com.calsatro.transport.exceptions.LocalException;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.util.ChecksummedData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Used to wrap a request from the client to the server.
 *
 */
public class Request extends Message implements Serializable {
	
	private static final long serialVersionUID = -4450662060972865129L;
	private short _reqNum;
	private boolean _synchronous;
	private boolean _requestZipped;
	private boolean _responseZipped;


	/**
	 * Holds either the RemoteStatement itself or, when the request is zipped, the ChecksummedData
	 * built from it.
	 */
	private Serializable _remoteMethod;
	/**
	 * Kept apart so toString can name the method without unzipping a zipped statement.
	 */
	private transient String _remoteMethodName;
	private transient byte[] _remoteMethodData;

	public Request() {
	}


	public Request(short reqNum, RemoteStatement remoteMethod, boolean synchronous, boolean requestZipped, boolean responseZipped) throws LocalException {
		
		_reqNum = reqNum;
		_synchronous = synchronous;
		_requestZipped = requestZipped;
		_responseZipped = responseZipped;

		_remoteMethodName = remoteMethod.getMethodName();
		
		// Both branches fill _remoteMethodData, since encode writes those bytes whether or not the
		// request is zipped.
		if(requestZipped){
			try{
				_remoteMethod = ObjectLibrary.generateZippedObject( remoteMethod );
				_remoteMethodData = ((ChecksummedData)_remoteMethod).getData();
			}catch(Exception ex){
				throw new LocalException("Error zipping request's statement: " + toString(), ex );
			}
		}else{
			_remoteMethod = remoteMethod;
			try{
				try(ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
					ObjectOutputStream out = new ObjectOutputStream(bos);
					out.writeObject(_remoteMethod);
					out.flush();
					_remoteMethodData = bos.toByteArray();
				}
			}catch(Exception e){
				throw new LocalException("Error serializing request's statement: " + toString(), e );
			}
		}
	}
	
	
	



	public short getRequestNumber(){
		return _reqNum;
	}
	
	public boolean isSynchronous(){
		return _synchronous;
	}

	public boolean isResponseZipped() {
		return _responseZipped;
	}

	


	public RemoteStatement getStatement() throws Exception{
		if( _requestZipped ){
			return (RemoteStatement)ObjectLibrary.decodeZippedObject( (ChecksummedData)_remoteMethod );
		} else {
			return (RemoteStatement)_remoteMethod;
		}
	}

	
	


	@Override
	public String toString(){
		// A zipped _remoteMethod is ChecksummedData, so its own toString would not show the
		// statement; the stored name is used instead.
		String remoteMethodStr = _requestZipped ? _remoteMethodName : _remoteMethod.toString();
		
		// A request number of zero or below is replaced by the short request UUID.
		return "Request (" + (_reqNum > 0 ? _reqNum : getShortReqUuid()) + "): "
				+ remoteMethodStr 
				+ (_synchronous ? " [sync]" : " [async]");
	}
	
	
	
	
	
	@Override
	public void encode(StateByteBuffer buffer){
		super.encode(buffer);
		
		buffer.writeShort(_reqNum);
		buffer.writeBoolean(_synchronous);
		buffer.writeBoolean(_requestZipped);
		buffer.writeBoolean(_responseZipped);
		
		buffer.writeString(_remoteMethodName);
		// The flag is true when _remoteMethod is ChecksummedData, which tells decode whether to
		// wrap the bytes or deserialize them.
		if( _remoteMethod instanceof RemoteStatement ){
			buffer.writeBoolean( false );
		}else{
			buffer.writeBoolean( true );
		}
		buffer.writeByteArray(_remoteMethodData);
	}
	
	
	
	@Override
	public void decode(StateByteBuffer buffer){
		super.decode(buffer);
		
		_reqNum = buffer.readShort();
		_synchronous = buffer.readBoolean();
		_requestZipped = buffer.readBoolean();
		_responseZipped = buffer.readBoolean();
		
		_remoteMethodName = buffer.readString();
		boolean zipped = buffer.readBoolean();
		_remoteMethodData = buffer.readByteArray();
		// Zipped bytes are only wrapped here; they are unzipped later, in getStatement.
		if( zipped ){
			_remoteMethod = new ChecksummedData(_remoteMethodData);
		}else{
			try{
				try(ByteArrayInputStream bis = new ByteArrayInputStream(_remoteMethodData)) {
					try(ObjectInputStream in = new ObjectInputStream(bis)) {
						// The same PEER_CLASSES filter as the connection streams limits which
						// classes the statement bytes may create.
						in.setObjectInputFilter(ObjectLibrary.PEER_CLASSES);
						_remoteMethod = (Serializable) in.readObject();
					}
				}
			}catch(Exception e){
				// decode declares no checked exceptions, so deserialization failures are rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		}
	}
	
	
	
	@Override
	public int getStateSize(){
		int size = super.getStateSize();
		
		size += StateByteBuffer.getShortSize();
		
		// Four booleans: synchronous, request-zipped, response-zipped and the zipped flag that
		// encode writes before the byte array.
		size += StateByteBuffer.getBooleanSize() * 4;
		
		size += StateByteBuffer.getStringSize(_remoteMethodName);
		size += StateByteBuffer.getByteArraySize(_remoteMethodData);
	
		return size;
	}
	
	
	
	@Override
	public int getSerializableId(){
		return 4;
	}
	
	
	
	@Override
	public  StateSerializable getInstance(){
		return new Request();
	}


}
