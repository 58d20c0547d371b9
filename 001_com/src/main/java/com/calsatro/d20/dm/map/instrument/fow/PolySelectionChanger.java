package com.calsatro.d20.dm.map.instrument.fow;

import java.awt.Component;
import java.awt.Container;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Enables the controls of an area (those that act on the selected polygons) only while some
 * polygon is selected.
 */
final class PolySelectionChanger implements ChangeListener {
	private final Container _area;

	PolySelectionChanger(Container area) {
		_area = area;
		// Starts disabled to match an empty selection until the first event.
		enable(false);
	}

	@Override
	public void stateChanged(ChangeEvent ce) {
		// The event source must be a PolySelection, or the cast fails.
		enable(!((PolySelection) ce.getSource()).isNoneSelected());
	}

	private void enable(boolean enabled) {
		// Only the direct children of the area are toggled.
		for (Component c : _area.getComponents())
			c.setEnabled(enabled);
	}
}
