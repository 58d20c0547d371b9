package com.calsatro.d20.common.map.instrument;

import com.calsatro.d20.common.map.GenericMapView;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * A tool working on the map view: the map console hands it the mouse and the keys while it is the
 * current one, and the view has it draw over the map.
 */
public abstract class MapInstrument_Abstract {
	public abstract String getName();

	public abstract void leftPressed(MouseEvent me);

	public abstract void leftReleased(MouseEvent me);

	public abstract void rightPressed(MouseEvent me);

	public abstract void rightReleased(MouseEvent me);

	public abstract void mouseMoved(MouseEvent me);

	public abstract void mouseDragged(MouseEvent me);

	/**
	 * Unlike the other mouse handlers this one has a default that ignores the wheel, so only tools
	 * that use it override it.
	 */
	public void mouseWheelMoved(MouseWheelEvent mwe) {
	}

	public abstract void draw(Graphics2D g2, GenericMapView mapView);

	/**
	 * Drops what the instrument is in the middle of.
	 * 
	 * @return true if there was nothing left to drop, so the instrument may be put away.
	 */
	public abstract boolean cancel();

	/**
	 * @return true if the instrument used the keystroke.
	 */
	public boolean interceptKeystroke(KeyEvent ke) {
		// By default no keystroke is used.
		return false;
	}

	@Override
	public String toString() {
		// An instrument shown as text reads as its name.
		return getName();
	}
}
