package com.calsatro.d20.common.transport;

import java.io.Serializable;

/**
 * The Judge or a Player of the session, by name. Two participants are equal when name and type
 * match; a new participant is active.
 */
public final class D20Participant implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum Type {
		Judge, Player
	}

	/**
	 * The name takes part in equals and hashCode; renaming a participant already held in a hash
	 * set or map key makes it unfindable.
	 */
	private String _name;
	private final Type _type;
	/**
	 * Active is left out of equality.
	 */
	private boolean _active = true;

	public D20Participant(String name, Type type) {
		_name = name;
		_type = type;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public boolean isPlayer() {
		return _type == Type.Player;
	}

	public boolean isActive() {
		return _active;
	}

	public void setActive(boolean active) {
		_active = active;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof D20Participant))
			return false;
		D20Participant other = (D20Participant) obj;
		return _type == other._type && (_name == null ? other._name == null : _name.equals(other._name));
	}

	@Override
	public int hashCode() {
		// A null name hashes as 0, matching the null handling in equals.
		return (_name == null ? 0 : _name.hashCode()) * 31 + _type.hashCode();
	}

	@Override
	public String toString() {
		// Returns null when the name is null.
		return _name;
	}
}
