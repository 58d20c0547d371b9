package com.calsatro.d20.common.handout;

import com.calsatro.d20.dm.handout.StoredHandoutReference;

import java.io.Serializable;

/**
 * What the Judge sends the Players about a shared handout: its id in the Judge's library and its
 * name. Players ask for the handout's data by it.
 */
public class HandoutIdentifier implements Serializable {
	private static final long serialVersionUID = -8095116391567617190L;

	private final short _id;
	/**
	 * Not final: renaming does not change equality.
	 */
	private String _name;

	public HandoutIdentifier(StoredHandoutReference reference) {
		this(reference.accessID(), reference.getName());
	}

	public HandoutIdentifier(short id, String name) {
		_id = id;
		_name = name;
	}

	public short getID() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	/**
	 * Identifiers are equal by id: a renamed handout is still the same handout.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof HandoutIdentifier && ((HandoutIdentifier) o)._id == _id;
	}

	@Override
	public int hashCode() {
		// Hash from the id alone, matching equals, so a rename is safe while the identifier sits
		// in a set.
		return _id;
	}

	@Override
	public String toString() {
		return _name + " (" + _id + ")";
	}
}
