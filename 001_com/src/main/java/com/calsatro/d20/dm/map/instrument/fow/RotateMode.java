/*
 * Rotates each selected polygon by the change in the pointer's angle about the anchor between two
 * drag events. The polygon turns about the point that getAnchorTranslation() gives.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Polygon;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Turns the selected polygons about their middles as the mouse is dragged around them.
 */
final class RotateMode extends AnchoredDragMode {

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
	protected boolean transform(Polygon p, Point2D.Double anchor, Point2D.Double before, Point2D.Double now) {
		// Anchor (0, 0), before (1, 0) and now (0, 1) give π/2; crossing the negative x axis gives
		// about ±2π plus the small step, which is the same turn.
		double angle = Math.atan2(now.y - anchor.y, now.x - anchor.x) - Math.atan2(before.y - anchor.y, before.x - anchor.x);
		Point2D.Double local = p.getAnchorTranslation();
		p.transformPoints(AffineTransform.getRotateInstance(angle, local.x, local.y));
		return true;
	}
}
