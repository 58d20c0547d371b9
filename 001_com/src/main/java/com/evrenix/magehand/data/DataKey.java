package com.evrenix.magehand.data;

import java.io.Serializable;

/**
 * Names a value of type T in a DataMap, with the value a missing entry takes. Keys are equal by id.
 */
public class DataKey<T extends Serializable> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _id;

	private final T _defaultValue;

	/**
	 * The id must not be null: equals and hashCode call methods on it.
	 */
	public DataKey(String id, T defaultValue)
	{
		_id = id;
		_defaultValue = defaultValue;
	}

	public String peekId()
	{
		return _id;
	}

	public T peekDefaultValue()
	{
		return _defaultValue;
	}

	@Override
	public boolean equals(Object o)
	{
		// Only the id counts, so two keys with one id but different defaults are equal and hash
		// alike.
		return o instanceof DataKey && _id.equals(((DataKey<?>) o)._id);
	}

	@Override
	public int hashCode()
	{
		return _id.hashCode();
	}

	@Override
	public String toString()
	{
		return _id;
	}
}
