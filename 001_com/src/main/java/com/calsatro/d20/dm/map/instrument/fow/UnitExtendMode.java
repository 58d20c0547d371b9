package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Knot;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.geometry.Segment;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Pushes a side of a region out by whole cells: a click on a segment moves it one cell along its
 * normal (shift moves it one cell back in). Grid-aligned regions stay on the grid.
 */
final class UnitExtendMode extends ModeBase {
	UnitExtendMode(MapInstrument_FogOfWar instrument) {
		super(instrument);
	}

	@Override
	public String getName() {
		return "Extend";
	}

	@Override
	protected String defineAdditionalDetail() {
		return "Click a side of a Region to push it out one cell; shift-click pulls it in.";
	}

	@Override
	protected ModeBase defineRedundantAssignmentMode() {
		return _instrument.getManipulateMode();
	}

	@Override
	public void leftPress(MouseEvent me) {
		super.leftPress(me);
		Point2D.Double at = peekWorldAt();
		Polygon p = findPolygon(at);
		// Locked regions cannot be pushed.
		if (null == p || p.isTranslationLock())
			return;

		Segment segment = p.getSegmentUnderCursor(at, accessMapView().accessState().getPixelsPerCell());
		if (null == segment)
			return;

		// The normal is rounded to the nearest axis so a side moves by exactly one cell.
		Point2D.Double n = segment.peekNormal();
		// The dominant axis wins and ties go to x. A normal of (0.8, -0.3) moves the side by (1,
		// 0).
		double dx = Math.abs(n.x) >= Math.abs(n.y) ? Math.signum(n.x) : 0;
		double dy = Math.abs(n.x) >= Math.abs(n.y) ? 0 : Math.signum(n.y);
		// Shift reverses the move, pulling the side in.
		if (me.isShiftDown()) {
			dx = -dx;
			dy = -dy;
		}

		Knot s = segment.getSegStart();
		Knot e = segment.getSegEnd();
		s.setKnot(s.X() + dx, s.Y() + dy);
		// When both ends are the same knot it is moved only once.
		if (e != s)
			e.setKnot(e.X() + dx, e.Y() + dy);

		// The pushed region becomes active without leaving this mode.
		_instrument.setActivePolygonNoModeSwitch(p);
		// Knots moved, so bounds and normals are stale until these run.
		p.calcBounds();
		p.calcNormals();
		recognizeMapChanged();
	}
}
