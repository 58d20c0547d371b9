package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Polygon;

import java.awt.geom.Point2D;

/**
 * Resizes the selected polygons about their middles: dragging away from a polygon's middle grows
 * it, towards it shrinks it.
 */
final class ScaleMode extends AnchoredDragMode {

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
	protected boolean transform(Polygon p, Point2D.Double anchor, Point2D.Double before, Point2D.Double now) {
		double from = anchor.distance(before);
		double to = anchor.distance(now);
		// Near the middle the ratio would go to zero or infinity, so that step is skipped.
		if (from < 0.01 || to < 0.01)
			return false;
		// Moving from 2 to 3 units away scales by 1.5.
		p.scaleBy((float) (to / from));
		return true;
	}
}
