/*
 * Counts the reads and writes in progress on one connection and tells the notifier only when their
 * total crosses between zero and above zero; once closed, it ignores every further change.
 */
package com.calsatro.transport.activity;

import com.calsatro.transport.Connection;

/**
 * Tracks whether one connection is reading or writing, and reports its busy/idle changes to the
 * notifier.
 */
public class ActivityMonitor {
	private final Connection _connection;
	private final ActivityNotifier _notifier;
	private int _incoming;
	private int _outgoing;
	private boolean _closed;

	public ActivityMonitor(Connection connection, ActivityNotifier notifier) {
		_connection = connection;
		_notifier = notifier;
	}

	public void startIncomingActivity() {
		change(true, 1);
	}

	public void stopIncomingActivity() {
		change(true, -1);
	}

	public void startOutgoingActivity() {
		change(false, 1);
	}

	public void stopOutgoingActivity() {
		change(false, -1);
	}

	public synchronized boolean isCurrentlyActive() {
		return _incoming + _outgoing > 0;
	}

	public void close() {
		boolean wasActive;
		synchronized (this) {
			// The notifier hears a final idle only if this monitor had last reported busy, which
			// keeps the notifier's busy count balanced.
			wasActive = !_closed && _incoming + _outgoing > 0;
			_closed = true;
			_incoming = 0;
			_outgoing = 0;
		}
		if (wasActive && _notifier != null)
			_notifier.recognizeActivity(_connection, false);
	}

	/**
	 * Counts are clamped at zero, so an extra stop cannot go negative; with incoming 1 and
	 * outgoing 0, a stop of incoming gives a total of 0 and reports idle.
	 */
	private void change(boolean incoming, int delta) {
		boolean before, after;
		synchronized (this) {
			if (_closed)
				return;
			before = _incoming + _outgoing > 0;
			if (incoming)
				_incoming = Math.max(0, _incoming + delta);
			else
				_outgoing = Math.max(0, _outgoing + delta);
			after = _incoming + _outgoing > 0;
		}
		// The notifier runs outside the lock, so its listeners never run while this monitor is
		// held.
		if (before != after && _notifier != null)
			_notifier.recognizeActivity(_connection, after);
	}
}
