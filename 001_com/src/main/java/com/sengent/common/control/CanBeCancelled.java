package com.sengent.common.control;

/**
 * Something whose current activity can be cancelled (the global escape key does this).
 */
public interface CanBeCancelled
{
	/**
	 * Stops whatever is in progress, e.g. when the escape key is pressed.
	 */
	void cancel();
}
