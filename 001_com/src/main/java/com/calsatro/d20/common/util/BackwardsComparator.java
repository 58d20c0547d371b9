package com.calsatro.d20.common.util;

import java.io.Serializable;
import java.util.Comparator;

/**
 * The reverse of the natural order (highest first).
 */
public class BackwardsComparator implements Comparator<Object>, Serializable
{
	private static final long serialVersionUID = 1L;

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public int compare(Object a, Object b)
	{
		// Swapping the arguments gives descending order; both values must be mutually Comparable,
		// or a ClassCastException is thrown.
		return ((Comparable) b).compareTo(a);
	}
}
