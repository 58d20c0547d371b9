/*
 * Keeps the ordered, duplicate-free list of selected polygons. It tells each registered
 * ChangeListener after every call that alters the list, and calls that change nothing stay silent.
 * Listeners sit in a copy-on-write list, so one may register another while being notified.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Polygon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The polygons selected in the fog-of-war instrument, in selection order (the first is the active
 * one). Listeners hear of every change.
 */
public final class PolySelection {
	private final ArrayList<Polygon> _selected = new ArrayList<>();
	private final List<ChangeListener> _listeners = new CopyOnWriteArrayList<>();

	public void addChangeListener(ChangeListener listener) {
		_listeners.add(listener);
	}

	/**
	 * Each notification gets a new event whose source is this selection, which listeners can cast
	 * back to read the current state.
	 */
	private void fire() {
		ChangeEvent ce = new ChangeEvent(this);
		for (ChangeListener listener : _listeners)
			listener.stateChanged(ce);
	}

	/**
	 * @return a copy, safe to change the selection while walking it.
	 */
	public List<Polygon> access() {
		return new ArrayList<>(_selected);
	}

	public int size() {
		return _selected.size();
	}

	public Polygon getFirst() {
		return _selected.isEmpty() ? null : _selected.get(0);
	}

	public boolean contains(Polygon p) {
		return _selected.contains(p);
	}

	/**
	 * Null and already-selected polygons are ignored, with membership tested by equals().
	 */
	public void add(Polygon p) {
		if (null != p && !_selected.contains(p)) {
			_selected.add(p);
			fire();
		}
	}

	public void addAll(Collection<Polygon> polygons) {
		boolean changed = false;
		for (Polygon p : polygons)
			if (null != p && !_selected.contains(p))
				changed |= _selected.add(p);
		// Fires once for the whole batch, not once per added polygon.
		if (changed)
			fire();
	}

	public void remove(Polygon p) {
		if (_selected.remove(p))
			fire();
	}

	public void clear() {
		if (!_selected.isEmpty()) {
			_selected.clear();
			fire();
		}
	}

	/**
	 * With zero or one polygon selected, nothing changes and no event fires.
	 */
	public void reduceSelectionToFirst() {
		if (_selected.size() > 1) {
			Polygon first = _selected.get(0);
			_selected.clear();
			_selected.add(first);
			fire();
		}
	}

	public boolean isNoneSelected() {
		return _selected.isEmpty();
	}

	public boolean isSinglePolygonSelected() {
		return _selected.size() == 1;
	}

	public boolean isMoreThanOnePolygonSelected() {
		return _selected.size() > 1;
	}
}
