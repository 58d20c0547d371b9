package com.sengent.common.control;

/**
 * Something with a name.
 */
public interface Named
{
	/**
	 * Returns the name; this interface sets no rule on uniqueness or null.
	 */
	String getName();
}
