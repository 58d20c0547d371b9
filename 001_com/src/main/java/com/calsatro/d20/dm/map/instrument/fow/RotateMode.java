package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Polygon;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Turns the selected polygons about their middles as the mouse is dragged around them.
 */
final class RotateMode extends ModeBase {
	private boolean _rotated;

	RotateMode(MapInstrument_FogOfWar instrument) {
		super(instrument);
	}

	@Override
	public String getName() {
		return "Rotate";
	}

	@Override
	protected String defineAdditionalDetail() {
		return "Drag around the selected Regions to turn them; R leaves.";
	}

	@Override
	protected ModeBase defineRedundantAssignmentMode() {
		return _instrument.getManipulateMode();
	}

	@Override
	public void leftPress(MouseEvent me) {
		super.leftPress(me);
		_rotated = false;
		if (_instrument.isNoneSelected())
			selectOnPress(me);
	}

	@Override
	public void mouseDrag(MouseEvent me) {
		Point2D.Double before = peekWorldAt();
		super.mouseDrag(me);
		if (dragSelection() || !isLeftPressed() || null == before)
			return;

		Point2D.Double now = peekWorldAt();
		for (Polygon p : _instrument.accessSelection().access()) {
			if (p.isTranslationLock())
				continue;
			p.centerAnchor();
			Point2D.Double anchor = p.getAnchorTranslated();
			double angle = Math.atan2(now.y - anchor.y, now.x - anchor.x) - Math.atan2(before.y - anchor.y, before.x - anchor.x);
			Point2D.Double local = p.getAnchorTranslation();
			p.transformPoints(AffineTransform.getRotateInstance(angle, local.x, local.y));
			p.calcBounds();
			p.calcNormals();
			_rotated = true;
		}
		repaintMapView();
	}

	@Override
	public void leftRelease(MouseEvent me) {
		super.leftRelease(me);
		finishSelection();
		if (_rotated)
			recognizeMapChanged();
		_rotated = false;
	}
}
