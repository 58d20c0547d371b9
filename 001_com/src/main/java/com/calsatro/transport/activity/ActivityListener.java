package com.calsatro.transport.activity;

/**
 * Hears when the transport goes from idle to busy and back.
 */
public interface ActivityListener {
	/**
	 * activity is true on turning busy and false on turning idle.
	 */
	public void observedActivityStateChanged(Object source, boolean activity);
}
