package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Knot;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.geometry.Segment;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.lf.HTMLBuilder;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Edits the knots and segments of the active polygon: drag a knot to move it (it snaps to the knots
 * of other polygons when knot snapping is on), click a segment to make it the active one, then use
 * the keys to split, extend or delete segments and knots, split the polygon or fuse it with a
 * polygon it shares a segment with. Enter (or E) goes back to selecting.
 */
public final class EditMode extends ModeBase {
	private static final Logger lg = Logger.getLogger(EditMode.class);

	/** Knots closer than this (in cells) snap together. */
	private static final double SNAP_DISTANCE = 0.25;

	private Knot _dragged;
	private Knot _firstSplitKnot;
	private boolean _changed;

	EditMode(MapInstrument_FogOfWar instrument) {
		super(instrument);
	}

	@Override
	public String getName() {
		return "Edit";
	}

	@Override
	protected String defineAdditionalDetail() {
		return "Drag knots to reshape the Region; click a segment to work on it.";
	}

	@Override
	protected void finishShowDropbarMessage(HTMLBuilder html) {
		html.ulOn();
		html.li().append("T - Split segment, A - Split segment at the mouse");
		html.li().append("C - Delete segment, X - Extend segment, K - Delete knot");
		html.li().append("I - Split the Region between two knots, F - Fuse with the other selected Region");
		html.li().append("Enter - Done");
		html.ulOff();
	}

	@Override
	protected ModeBase defineRedundantAssignmentMode() {
		return _instrument.getManipulateMode();
	}

	@Override
	public void enter() {
		Polygon p = _instrument.getActivePolygon();
		if (null != p)
			p.enterEditMode();
		_firstSplitKnot = null;
		repaintMapView();
	}

	@Override
	public void exit() {
		super.exit();
		Polygon p = _instrument.getActivePolygon();
		if (null != p) {
			p.resetSegmentMarks();
			// The active knots are dropped and edit mode left, so the polygon is outlined without
			// its knots again.
			p.clearAllKnots();
			p.exitEditMode();
		}
		_dragged = null;
		repaintMapView();
	}

	/**
	 * Pixels per cell, handed to the knot and segment hit tests.
	 */
	private double peekScale() {
		return accessMapView().accessState().getPixelsPerCell();
	}

	@Override
	public void leftPress(MouseEvent me) {
		super.leftPress(me);
		_changed = false;

		Polygon p = _instrument.getActivePolygon();
		Point2D.Double at = peekWorldAt();
		// Without an active polygon a press only picks the polygon to edit; nothing moves on this
		// press.
		if (null == p) {
			Polygon other = findPolygon(at);
			if (null != other) {
				_instrument.setActivePolygonNoModeSwitch(other);
				other.enterEditMode();
			}
			repaintMapView();
			return;
		}

		// Knots are tested before segments, so a press on a segment's end moves the knot.
		Knot knot = p.getKnotUnderCursor(at, peekScale());
		if (null != knot) {
			// All knots are cleared first, so only the knot being dragged is active.
			p.clearAllKnots();
			p.activateKnot(knot);
			_dragged = knot;
			repaintInstrument();
			return;
		}

		Segment segment = p.getSegmentUnderCursor(at, peekScale());
		if (null != segment) {
			p.setActiveSegment(segment);
			p.resetSegmentMarks();
			segment.markSegmentActive(true);
			repaintInstrument();
			return;
		}

		// Another polygon under the mouse becomes the one edited.
		Polygon other = findPolygon(at);
		if (null != other && other != p)
			_instrument.jumpEdit(p, other);
	}

	@Override
	public void mouseDrag(MouseEvent me) {
		super.mouseDrag(me);
		Polygon p = _instrument.getActivePolygon();
		if (null == _dragged || null == p || !isLeftPressed())
			return;

		// Grid snapping first, then knot snapping, which wins and may leave the point off the
		// grid. Knots are stored in the polygon's own space, hence the conversion.
		Point2D.Double world = snapToKnots(snap(peekWorldAt()), p);
		Point2D.Double local = p.worldToLocalSpace(world.x, world.y);
		_dragged.setKnot(local.x, local.y);
		// Normals follow each step; bounds are worked out once, on release.
		p.calcNormals();
		_changed = true;
		repaintMapView();
	}

	/**
	 * With knot snapping on, a point near a knot of another polygon lands on it.
	 */
	private Point2D.Double snapToKnots(Point2D.Double world, Polygon self) {
		DMMapModel map = accessMap();
		if (!_instrument.peekKnotSnapping() || null == map)
			return world;

		// The first knot within reach in list order wins, not the nearest one; a knot 0.2 cells
		// away is taken.
		for (Polygon other : map.getFOWPolygons()) {
			if (other == self)
				continue;
			for (Knot k : other.getKnots()) {
				Point2D.Double w = other.localToWorldSpace(k.X(), k.Y());
				if (w.distance(world) < SNAP_DISTANCE)
					return w;
			}
		}
		return world;
	}

	@Override
	public void leftRelease(MouseEvent me) {
		super.leftRelease(me);
		_dragged = null;
		if (_changed) {
			Polygon p = _instrument.getActivePolygon();
			if (null != p)
				p.calcBounds();
			recognizeMapChanged();
		}
		_changed = false;
	}

	@Override
	public boolean interceptCancel() {
		// Escape first drops the active segment and knot, then leaves editing.
		Polygon p = _instrument.getActivePolygon();
		// Escape first drops a pending split knot or the active segment; only the next Escape
		// leaves editing.
		if (null != p && (p.isAnActiveSegment() || null != _firstSplitKnot)) {
			p.resetSegmentMarks();
			_firstSplitKnot = null;
			repaintInstrument();
			return true;
		}
		return false;
	}

	@Override
	public boolean action(KeyStroke key) {
		Polygon p = _instrument.getActivePolygon();
		DMMapModel map = accessMap();
		if (null == p || null == map)
			return super.action(key);

		if (key.equals(HotKeys.ksENTER) || key.equals(HotKeys.ksEDIT_POLY)) {
			setMode(_instrument.getManipulateMode());
			return true;
		}

		// A failed edit is logged and the key counted as used; the polygon is then not recomputed
		// and the map is not announced.
		try {
			if (key.equals(HotKeys.ksSPLIT_SEGMENT) && p.isAnActiveSegment())
				p.splitActiveSegment(map);
			else if (key.equals(HotKeys.ksSPLIT_SEGMENT_AT) && p.isAnActiveSegment())
				p.splitActiveSegmentAt(peekWorldAt(), map);
			else if (key.equals(HotKeys.ksDELETE_SEGMENT) && p.isAnActiveSegment() && p.size() > 3)
				p.deleteActiveSegment();
			else if (key.equals(HotKeys.ksEXTEND_SEGMENT) && p.isAnActiveSegment())
				p.extendActiveSegment(map);
			else if (key.equals(HotKeys.ksDELETE_KNOT) && null != p.getActiveKnot() && p.size() > 3)
				p.deleteActiveKnot();
			else if (key.equals(HotKeys.ksSPLIT_POLYGON))
				return splitPolygon(p, map);
			else if (key.equals(HotKeys.ksFUSE_POLYGON))
				return fusePolygon(p, map);
			else
				return super.action(key);
		} catch (RuntimeException e) {
			lg.warn("Failed to edit " + p.getName(), e);
			return true;
		}

		p.resetSegmentMarks();
		p.calcBounds();
		p.calcNormals();
		recognizeMapChanged();
		return true;
	}

	/**
	 * The first I marks the active knot; the second splits the polygon between it and the knot
	 * active then.
	 */
	private boolean splitPolygon(Polygon p, DMMapModel map) {
		Knot knot = p.getActiveKnot();
		if (null == knot)
			return false;
		// The first I, the same knot again, or a remembered knot no longer in the polygon starts
		// over with the active knot.
		if (null == _firstSplitKnot || _firstSplitKnot == knot || !p.getKnots().contains(_firstSplitKnot)) {
			_firstSplitKnot = knot;
			return true;
		}

		Polygon split = p.splitPolygon(_firstSplitKnot, knot, map);
		split.setType(p.getType());
		split.setVisible(p.isVisible());
		split.setShadow(p.isShadow());
		// A new point, so the two polygons do not share one position object.
		split.setPosition(new Point2D.Double(p.getPosition().x, p.getPosition().y));
		split.calcNormals();
		p.resetSegmentMarks();
		p.calcBounds();
		p.calcNormals();
		map.getFOWPolygons().add(split);
		_firstSplitKnot = null;
		recognizeMapChanged();
		return true;
	}

	/**
	 * Fuses into this polygon the first other polygon of the map with which it shares a segment.
	 */
	private boolean fusePolygon(Polygon p, DMMapModel map) {
		// Walks a copy because the map's list is changed inside the loop.
		List<Polygon> others = new ArrayList<>(map.getFOWPolygons());
		for (Polygon other : others) {
			if (other == p)
				continue;
			// Only the first polygon that fuses is taken; it leaves the map and the selection
			// together, so no removed polygon stays selected.
			if (p.fusePolygonWith(other, map) > 0) {
				map.getFOWPolygons().remove(other);
				_instrument.removePolygonFromSelection(other);
				recognizeMapChanged();
				return true;
			}
		}
		return false;
	}
}
