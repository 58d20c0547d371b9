package com.evrenix.magehand.data;

/**
 * Picks keys out of a DataMap.
 */
public interface DataKeyFilter
{
	/**
	 * Returns true for a key the filter picks.
	 */
	boolean accept(DataKey<?> key);
}
