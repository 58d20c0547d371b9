package com.calsatro.d20.common.creature.change;

import com.calsatro.d20.common.creature.CreatureTemplate;

import java.io.Serializable;

/**
 * A change a Player asks for on one of the creatures (e.g. new traits, a new value of a field): it
 * travels to the Judge, who confirms it and applies it to the creature of that UIN.
 *
 * @param <T> the kind of value the change brings
 */
public abstract class CreatureTemplateChange<T extends Serializable> implements Serializable {
	private static final long serialVersionUID = -8960590919993102082L;

	/**
	 * Identifies the creature the Judge applies the change to.
	 */
	private final long _targetUIN;
	/**
	 * Must be Serializable so the change can travel to the Judge.
	 */
	private final T _value;

	protected CreatureTemplateChange(long targetUIN, T value) {
		_targetUIN = targetUIN;
		_value = value;
	}

	public long getTargetUIN() {
		return _targetUIN;
	}

	public T getValue() {
		return _value;
	}

	/**
	 * Makes the change on the creature.
	 */
	public abstract void apply(CreatureTemplate template);

	/**
	 * What the change does, for the Judge to confirm, e.g. "set HP to 12".
	 */
	public abstract String describe();

	@Override
	public String toString() {
		// The description is what the Judge sees when confirming.
		return describe();
	}
}
