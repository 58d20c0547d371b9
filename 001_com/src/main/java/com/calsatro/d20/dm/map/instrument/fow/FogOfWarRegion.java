package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.map.GenericMapView;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A fog-of-war polygon with its outline in map space (cells), for hit tests.
 */
public final class FogOfWarRegion {
	/**
	 * The outline is fixed when the region is made; a region made before its polygon had segments
	 * keeps the empty outline.
	 */
	public final Polygon polygon;

	public final Shape shape;

	public FogOfWarRegion(Polygon polygon) {
		this.polygon = polygon;
		// A polygon still without segments has no outline and is never hit.
		this.shape = polygon.getSegments().isEmpty() ? new GeneralPath() : GenericMapView.normalize(polygon);
	}
}
