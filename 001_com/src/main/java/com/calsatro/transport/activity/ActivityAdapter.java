package com.calsatro.transport.activity;

/**
 * An ActivityListener that ignores the events; subclasses override what they want.
 */
public class ActivityAdapter implements ActivityListener {
	/**
	 * Ignores both busy and idle changes.
	 */
	@Override
	public void observedActivityStateChanged(Object source, boolean activity) {
	}
}
