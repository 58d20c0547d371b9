/*
 * Carries a client identifier as a message. The constructor zips a serializable ID into
 * checksummed data and keeps its raw bytes. encode writes the request number, those bytes and the
 * host UUID after the base message fields, and decode reads them back in that order and rebuilds
 * the checksummed wrapper. getStateSize adds up the same three fields, so it must change whenever
 * encode does.
 */
package com.calsatro.transport;

import com.calsatro.d20.common.serialization.StateSerializable;
import com.calsatro.d20.common.serialization.buffer.StateByteBuffer;
import com.calsatro.d20.common.transport.pubnub.message.Message;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.util.ChecksummedData;

import java.io.IOException;
import java.io.Serializable;

/**
 * Does not implement encryption.
 *
 */
public class ClientIdentification extends Message implements Serializable {
	
	private static final long serialVersionUID = 8997937452379665665L;
	private short _reqNum;
	
	
	private ChecksummedData _clientIDZipped;
	private transient byte[] _clientIDZippedData;

	
	/**
	 * Transient like the raw bytes, so Java serialization drops it; only encode and decode carry
	 * it.
	 */
	private transient String _hostUuid;

	
	public ClientIdentification() {
	}
	

	public ClientIdentification(Serializable clientID) throws IOException {
		try {
			_clientIDZipped = ObjectLibrary.generateZippedObject(clientID);
			_clientIDZippedData = _clientIDZipped.getData();
		} catch (IOException ioe) {
			// An IOException passes through as is; any other failure becomes an IOException with
			// the ID's text and the cause's message.
			throw ioe;
		} catch (Exception e) {
			throw new IOException("Unable to zip clientID: " + clientID.toString() + ", msg: " + e.getMessage());
		}
	}
	
	
	public Serializable getClientID() throws Exception{
		return  ObjectLibrary.decodeZippedObject(_clientIDZipped);
	}
	
	

	@Override
	public String toString(){
		// A positive request number is shown; zero or a negative one falls back to
		// getShortReqUuid.
		return "ClientIdentification (req #" + (_reqNum > 0 ? _reqNum : getShortReqUuid()) + ")";
	}
	
	
	public short getRequestNumber(){
		return _reqNum;
	}

	
	public void setRequestNumber(short reqNum){
		_reqNum = reqNum;
	}


	public String getHostUuid() {
		return _hostUuid;
	}


	public void setHostUuid(String _hostUuid) {
		this._hostUuid = _hostUuid;
	}
	
	
	
	@Override
	public void encode(StateByteBuffer buffer){
		super.encode(buffer);
		
		buffer.writeShort(_reqNum);
		buffer.writeByteArray(_clientIDZippedData);
		
		buffer.writeString(_hostUuid);
	}
	
	
	
	@Override
	public void decode(StateByteBuffer buffer){
		super.decode(buffer);
		
		// Reads must follow the exact order that encode writes.
		_reqNum = buffer.readShort();
		
		_clientIDZippedData = buffer.readByteArray();
		_clientIDZipped = new ChecksummedData(_clientIDZippedData);
		
		_hostUuid = buffer.readString();
	}
	
	
	@Override
	public int getStateSize(){
		
		int size = super.getStateSize();
		
		size += StateByteBuffer.getShortSize();
		size += StateByteBuffer.getByteArraySize(_clientIDZippedData);
		size += StateByteBuffer.getStringSize(_hostUuid);
		
		return size;
	}

	
	
	@Override
	public int getSerializableId() {
		return 5;
	}

	
	
	@Override
	public  StateSerializable getInstance() {
		// The new instance has all fields unset until decode or the setters fill them.
		return new ClientIdentification();
	}


	
	
}
