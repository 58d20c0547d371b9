package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Polygon;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Changes the selected polygons about their middles as the mouse is dragged; a press with nothing
 * selected selects first. The map counts as changed on release when a polygon was changed.
 */
abstract class AnchoredDragMode extends ModeBase {
	private boolean _changed;

	AnchoredDragMode(MapInstrument_FogOfWar instrument) {
		super(instrument);
	}

	/**
	 * Changes the polygon for a drag from before to now about its anchor (its middle, in the map);
	 * returns whether it changed.
	 */
	protected abstract boolean transform(Polygon p, Point2D.Double anchor, Point2D.Double before, Point2D.Double now);

	@Override
	protected ModeBase defineRedundantAssignmentMode() {
		return _instrument.getManipulateMode();
	}

	@Override
	public void leftPress(MouseEvent me) {
		super.leftPress(me);
		_changed = false;
		if (_instrument.isNoneSelected())
			selectOnPress(me);
	}

	@Override
	public void mouseDrag(MouseEvent me) {
		// Read before the base moves the mouse, so before and now differ; read afterwards, both
		// would be the same point and nothing would change.
		Point2D.Double before = peekWorldAt();
		super.mouseDrag(me);
		// A rubber band being dragged, a drag without the left button, or no earlier mouse point
		// leaves every polygon as it is.
		if (dragSelection() || !isLeftPressed() || null == before)
			return;

		Point2D.Double now = peekWorldAt();
		for (Polygon p : _instrument.accessSelection().access()) {
			// Locked polygons stay as they are but remain selected.
			if (p.isTranslationLock())
				continue;
			// The anchor is moved back to the middle before each step, so every step works about
			// where the polygon is now.
			p.centerAnchor();
			if (!transform(p, p.getAnchorTranslated(), before, now))
				continue;
			p.calcBounds();
			p.calcNormals();
			_changed = true;
		}
		repaintMapView();
	}

	@Override
	public void leftRelease(MouseEvent me) {
		super.leftRelease(me);
		finishSelection();
		if (_changed)
			recognizeMapChanged();
		_changed = false;
	}
}
