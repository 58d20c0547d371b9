/*
 * Keeps a listener list that is created on first add and guarded by this object's lock, and
 * notifies a copy of that list.
 */
package com.sengent.jadvanced.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A model that tells its change listeners when it changes. Listeners are not serialized.
 */
public class Changeling implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Being transient, the list is null after deserialization, which the null checks in every
	 * method cover.
	 */
	private transient List<ChangeListener> _listeners;

	public synchronized void addChangeListener(ChangeListener l) {
		if (null == _listeners)
			_listeners = new ArrayList<>();
		_listeners.add(l);
	}

	public synchronized void removeChangeListener(ChangeListener l) {
		if (null != _listeners)
			_listeners.remove(l);
	}

	public void notifyChangeListeners() {
		List<ChangeListener> listeners;
		synchronized (this) {
			if (null == _listeners)
				return;
			// The copy lets listeners add or remove listeners during notification without holding
			// this lock; a listener added twice is told twice.
			listeners = new ArrayList<>(_listeners);
		}
		ChangeEvent ce = new ChangeEvent(this);
		for (ChangeListener l : listeners)
			l.stateChanged(ce);
	}
}
