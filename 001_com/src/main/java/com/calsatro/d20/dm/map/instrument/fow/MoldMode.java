/*
 * Handles the fog-of-war select-and-move mode. A left press picks polygons through the base class.
 * A drag either extends the rubber-band pick or shifts every selected, unlocked polygon by the
 * base's per-event _delta. The release ends the pick and, if anything moved, snaps the polygons
 * when grid snapping is on and reports the map change.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.lf.HTMLBuilder;

import java.awt.event.MouseEvent;

/**
 * Picks polygons (click, shift-click, or a rubber band on empty map) and moves the picked ones by
 * dragging; locked polygons stay put.
 */
final class MoldMode extends ModeBase {
	/**
	 * True once a drag has shifted the selection since the last press; it gates snapping and the
	 * change report, so a plain click leaves the map unchanged.
	 */
	private boolean _moved;

	MoldMode(MapInstrument_FogOfWar instrument) {
		super(instrument);
	}

	@Override
	public String getName() {
		return "Select";
	}

	@Override
	protected String defineAdditionalDetail() {
		return "Click or drag a reticle to select Regions; drag selected Regions to move them.";
	}

	@Override
	protected void finishShowDropbarMessage(HTMLBuilder html) {
		html.ulOn();
		html.li().append("E - Edit Mode");
		html.li().append("S - Resize Mode");
		html.li().append("R - Rotate Mode");
		html.li().append("D - Duplicate, V - Show/Hide, L - Lock, Y - Type");
		html.ulOff();
	}

	@Override
	public void leftPress(MouseEvent me) {
		super.leftPress(me);
		_moved = false;
		selectOnPress(me);
	}

	@Override
	public void mouseDrag(MouseEvent me) {
		super.mouseDrag(me);
		// When dragSelection() reports that it took the drag, nothing is moved.
		if (dragSelection())
			return;

		if (!isLeftPressed() || _instrument.isNoneSelected())
			return;

		for (Polygon p : _instrument.accessSelection().access())
			if (!p.isTranslationLock())
				p.translateBy(_delta.x, _delta.y);
		_moved = true;
		repaintMapView();
	}

	@Override
	public void leftRelease(MouseEvent me) {
		super.leftRelease(me);
		finishSelection();
		if (_moved) {
			// Dropped polygons land on the grid when snapping is on.
			if (_instrument.peekGridSnapping())
				for (Polygon p : _instrument.accessSelection().access())
					if (!p.isTranslationLock()) {
						// Rounds the position to whole units, e.g. (3.4, 7.6) becomes (3, 8).
						p.getPosition().setLocation(Math.round(p.getPosition().x), Math.round(p.getPosition().y));
					}
			recognizeMapChanged();
		}
		_moved = false;
	}
}
