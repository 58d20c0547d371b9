package com.calsatro.d20.common.util;

/**
 * Something identified by its UIN.
 */
public interface Matchable
{
	/**
	 * The UIN this object is identified by.
	 */
	long getUIN();

	boolean matches(Matchable other);
}
