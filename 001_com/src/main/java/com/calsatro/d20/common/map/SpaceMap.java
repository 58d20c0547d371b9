package com.calsatro.d20.common.map;

import java.awt.geom.Point2D;

/**
 * Maps points of a map (in cells) to pixels: a pure scaling, and to the view, where the map is
 * focused and zoomed.
 */
public interface SpaceMap
{
	Point2D.Double mapFromWorldToPixel(double x, double y);

	/**
	 * Depends on the view's current focus and zoom, so a result goes stale when either changes.
	 */
	Point2D.Double mapFromWorldToView(Point2D.Double pointOnMap);
}
