package com.calsatro.transport.activity;

import com.sengent.common.logging.LoggingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the activity listeners when the number of busy connections goes from none to some and back.
 */
public class ActivityNotifier {
	private final List<ActivityListener> _listeners = new ArrayList<ActivityListener>();
	/**
	 * Counts busy connections. Listeners hear only the crossings between zero and nonzero, so a
	 * second busy connection fires nothing.
	 */
	private int _busyCount;
	private boolean _dead;

	public void addActivityListener(ActivityListener listener) {
		synchronized (_listeners) {
			_listeners.add(listener);
		}
	}

	public void removeActivityListener(ActivityListener listener) {
		synchronized (_listeners) {
			_listeners.remove(listener);
		}
	}

	/**
	 * Called by a connection's monitor when it turns busy or idle.
	 */
	public void recognizeActivity(Object source, boolean active) {
		boolean changed;
		synchronized (this) {
			if (_dead)
				return;
			int before = _busyCount;
			_busyCount = Math.max(0, _busyCount + (active ? 1 : -1));
			changed = (before == 0) != (_busyCount == 0);
		}
		if (changed)
			fire(source, active);
	}

	/**
	 * The owner is shutting down: listeners hear a last idle and nothing after it.
	 */
	public void signalDeath() {
		synchronized (this) {
			if (_dead)
				return;
			// Once dead, later reports are ignored and a second signalDeath does nothing.
			_dead = true;
			_busyCount = 0;
		}
		fire(this, false);
	}

	private void fire(Object source, boolean active) {
		List<ActivityListener> copy;
		synchronized (_listeners) {
			// Listeners run on a copy, outside both locks, so they may add or remove listeners. A
			// listener that throws is logged, and the rest still hear the event.
			copy = new ArrayList<ActivityListener>(_listeners);
		}
		for (ActivityListener listener : copy) {
			try {
				listener.observedActivityStateChanged(source, active);
			} catch (Throwable t) {
				LoggingManager.warn(ActivityNotifier.class, "Error propagating activity event.", t);
			}
		}
	}
}
