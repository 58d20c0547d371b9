package com.calsatro.d20.common.map;

import com.calsatro.d20.common.geometry.Polygon;

import java.awt.Color;

/**
 * Chooses the colour a fog-of-war polygon is painted with; null paints nothing.
 */
@FunctionalInterface
public interface ColorProvider
{
	Color apply(Polygon polygon);
}
