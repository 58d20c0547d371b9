package com.calsatro.d20.common.plugin;

import com.calsatro.d20.laf.BlockerView;
import com.calsatro.storedobject.StoredObjectRef;
import com.sengent.common.control.exception.UserVisibleException;

/**
 * A stored add-on jar of the Judge: its bytes, under the jar's name (its byte key).
 */
public class StoredPluginReference extends StoredObjectRef<byte[]> {

	/**
	 * Null when built with the no-argument constructor; toString then returns null, and the
	 * messages read "null".
	 */
	private String _byteKey;

	public StoredPluginReference(String byteKey, byte[] data) {
		super();
		assignObject(data);
		_byteKey = byteKey;
	}

	/**
	 * The no-argument constructor assigns no jar; it is there for decoding.
	 */
	@Deprecated
	public StoredPluginReference() {
		super();
	}

	public String peekByteKey() {
		return _byteKey;
	}

	/**
	 * @param blocker shows the loading, or null
	 */
	public byte[] peekRawBytes(BlockerView blocker) throws UserVisibleException {
		// Unlike PluginLifecycle.add, this accepts a null blocker.
		if (null != blocker)
			blocker.updateMessage("Reading add-on " + _byteKey + "...");
		try {
			return accessObject();
		} catch (Exception e) {
			// Any failure reading the stored bytes reaches the user as one error naming the jar.
			throw new UserVisibleException("Failed to load add-on: " + _byteKey, e);
		}
	}

	@Override
	public String toString() {
		return _byteKey;
	}
}
