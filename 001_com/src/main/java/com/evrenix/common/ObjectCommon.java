/*
 * Null-aware helpers: an argument check, equality that accepts null, and a typed deep copy made by
 * ObjectLibrary through serialization.
 */
package com.evrenix.common;

import com.sengent.common.ObjectLibrary;

import java.io.Serializable;

/**
 * Small object helpers.
 */
public final class ObjectCommon
{
	private ObjectCommon()
	{
	}

	/**
	 * @throws IllegalArgumentException naming the argument when it is null
	 */
	public static void throwIfNull(Object value, String name)
	{
		if (null == value)
			throw new IllegalArgumentException(name + " must not be null");
	}

	public static boolean safeEquals(Object a, Object b)
	{
		// Two nulls are equal; a null is never equal to a non-null, whichever side it is on.
		return null == a ? null == b : a.equals(b);
	}

	/**
	 * The cast restores T on the copy that ObjectLibrary returns.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T deepCloneUsingSerialization(T obj)
	{
		return (T) ObjectLibrary.deepCloneUsingSerialization(obj);
	}
}
