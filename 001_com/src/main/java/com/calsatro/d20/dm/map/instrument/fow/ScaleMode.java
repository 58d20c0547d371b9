package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Polygon;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Resizes the selected polygons about their middles: dragging away from a polygon's middle grows
 * it, towards it shrinks it.
 */
final class ScaleMode extends ModeBase {
	private boolean _scaled;

	ScaleMode(MapInstrument_FogOfWar instrument) {
		super(instrument);
	}

	@Override
	public String getName() {
		return "Resize";
	}

	@Override
	protected String defineAdditionalDetail() {
		return "Drag away from or towards the selected Regions to resize them; S leaves.";
	}

	@Override
	protected ModeBase defineRedundantAssignmentMode() {
		return _instrument.getManipulateMode();
	}

	@Override
	public void leftPress(MouseEvent me) {
		super.leftPress(me);
		_scaled = false;
		if (_instrument.isNoneSelected())
			selectOnPress(me);
	}

	@Override
	public void mouseDrag(MouseEvent me) {
		Point2D.Double before = peekWorldAt();
		super.mouseDrag(me);
		if (dragSelection() || !isLeftPressed() || null == before)
			return;

		for (Polygon p : _instrument.accessSelection().access()) {
			if (p.isTranslationLock())
				continue;
			p.centerAnchor();
			Point2D.Double anchor = p.getAnchorTranslated();
			double from = anchor.distance(before);
			double to = anchor.distance(peekWorldAt());
			if (from < 0.01 || to < 0.01)
				continue;
			p.scaleBy((float) (to / from));
			p.calcBounds();
			p.calcNormals();
			_scaled = true;
		}
		repaintMapView();
	}

	@Override
	public void leftRelease(MouseEvent me) {
		super.leftRelease(me);
		finishSelection();
		if (_scaled)
			recognizeMapChanged();
		_scaled = false;
	}
}
