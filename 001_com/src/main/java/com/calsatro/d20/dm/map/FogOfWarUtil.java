package com.calsatro.d20.dm.map;

import com.calsatro.d20.common.MainView;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.geometry.ShadowCaster;
import com.calsatro.d20.common.map.GenericMapObject;
import com.calsatro.d20.common.map.GenericMapView;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.List;

/**
 * Fog-of-war checks in map space (cells).
 */
public final class FogOfWarUtil {
	/**
	 * Draws the shadow caster's debug outlines in the light tool.
	 */
	public static final boolean DEBUG_SHADOWS = false;

	private FogOfWarUtil() {
	}

	/**
	 * An empty list gives an empty area.
	 */
	public static Area combineShapes(List<Shape> shapes) {
		Area combined = new Area();
		for (Shape shape : shapes)
			combined.add(new Area(shape));
		return combined;
	}

	/**
	 * Whether fog hides the whole footprint of the object: every cell under easy fog, or the
	 * footprint inside the fog-of-war regions not revealed (and outside the light reaching into
	 * masks and doors), or in the hidden space outside every region.
	 */
	public static boolean doesFogOfWarCompleteCoverUnit(GenericMapObject unit, Long mapUIN, MapAccess mapAccess, MainView mainView) {
		// A unit on a map that is not open is never reported as hidden.
		DMMapModel map = mapAccess.accessMap(mapUIN);
		if (null == map)
			return false;

		Rectangle footprint = unit.getFootprint();
		// A missing or empty footprint never counts as covered.
		if (null == footprint || footprint.isEmpty())
			return false;

		if (isCoveredByEasyFogOfWar(map, footprint))
			return true;

		Area fog = buildFog(map, mapAccess.peekShadows(map));
		if (fog.isEmpty())
			return false;

		// Hidden only when nothing is left after taking away the fog. For example, a 2x2 footprint
		// with one cell outside the fog leaves a non-empty area.
		Area outside = new Area(footprint);
		outside.subtract(fog);
		return outside.isEmpty();
	}

	private static boolean isCoveredByEasyFogOfWar(DMMapModel map, Rectangle footprint) {
		boolean[][] easy = map.peekEasyFOW();
		if (null == easy || easy.length == 0)
			return false;

		// Cells outside the easy-fog grid count as uncovered. Each row's own length is checked, so
		// rows of different lengths are handled.
		for (int y = footprint.y; y < footprint.y + footprint.height; y++)
			for (int x = footprint.x; x < footprint.x + footprint.width; x++)
				if (y < 0 || x < 0 || y >= easy.length || x >= easy[y].length || !easy[y][x])
					return false;
		return true;
	}

	private static Area buildFog(DMMapModel map, ShadowCaster shadows) {
		// The union of what every visible light reaches, in map space.
		Area lit = new Area();
		for (Light light : map.getLights())
			if (light.isVisible())
				lit.add(shadows.peekVisibleAreaInMapSpace(light));

		Area fog = new Area();
		for (Polygon polygon : GenericMapView.peekRelevantToFoW(map.getFOWPolygons())) {
			// Edges, and polygons without segments, add no fog.
			if (polygon.isEdge() || polygon.getSegments().isEmpty())
				continue;

			Area region = new Area(GenericMapView.normalize(polygon));
			// Only shadow masks and doors are cut back by light; any other region stays fogged
			// however lit it is.
			if (polygon.isShadow() && (polygon.isMask() || polygon.isDoor()))
				region.subtract(lit);
			fog.add(region);
		}

		if (map.isHideNegativeSpace())
			fog.add(map.peekNegativeSpace());

		return fog;
	}
}
