package com.calsatro.d20.common.geometry;

import com.calsatro.d20.common.map.GenericMapModel;
import com.calsatro.d20.common.map.SpaceMap;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Works out, for every light of a map, the part of its circle that no opaque wall segment shadows.
 * The areas are kept in map space (cells) and handed out in view space of the given SpaceMap.
 */
public final class ShadowCaster
{
	/**
	 * Map space is view space: for visibility checks that don't draw.
	 */
	private static final SpaceMap TRIVIAL = new SpaceMap()
	{
		@Override
		public Point2D.Double mapFromWorldToPixel(double x, double y)
		{
			return new Point2D.Double(x, y);
		}

		@Override
		public Point2D.Double mapFromWorldToView(Point2D.Double pointOnMap)
		{
			return new Point2D.Double(pointOnMap.x, pointOnMap.y);
		}
	};

	private final SpaceMap _space;
	private final ShadowRepair _repair;
	/**
	 * Keyed by identity, so a light is found only as the very instance that was cast.
	 */
	private final Map<Light, Area> _lit = new IdentityHashMap<>();
	private List<Polygon> _casters = new ArrayList<>();

	/**
	 * Debug outlines (view space): everything lit, everything shadowed, and where lights overlap;
	 * set by accessLightOverlaps.
	 */
	public Shape _l1 = new Area();
	public Shape _l2 = new Area();
	public Shape _l3 = new Area();

	/**
	 * Two points in map space the fog-of-war tools share with the caster (they are not cast).
	 */
	public final Point2D.Double _p1 = new Point2D.Double();
	public final Point2D.Double _p2 = new Point2D.Double();

	public ShadowCaster(SpaceMap space, ShadowRepair repair)
	{
		_space = space;
		_repair = repair;
	}

	public static ShadowCaster computeTrivial(GenericMapModel map, ShadowRepair repair)
	{
		ShadowCaster caster = new ShadowCaster(TRIVIAL, repair);
		caster.compute(map);
		return caster;
	}

	/**
	 * Synchronized with the cache readers, so they never see a half-built cache.
	 */
	public synchronized void compute(GenericMapModel map)
	{
		_lit.clear();
		_casters = new ArrayList<>();
		// A null map leaves no walls and no lights.
		if(null == map)
			return;

		LinkedList<Polygon> polygons = map.getFOWPolygons();
		if(null != polygons)
		{
			// Broken segments are dropped and normals recomputed before any polygon is cast
			// against.
			_repair.repair(polygons);
			for(Polygon polygon: polygons)
				if(castsShadow(polygon))
					_casters.add(polygon);
		}

		LinkedList<Light> lights = map.getLights();
		if(null != lights)
			for(Light light: lights)
				_lit.put(light, computeLit(light));
	}

	/**
	 * Walls, masks and closed doors throw shadows; edges and open (visible) doors do not.
	 */
	private static boolean castsShadow(Polygon polygon)
	{
		if(!polygon.isShadow() || polygon.isEdge())
			return false;
		if(polygon.isDoor() && polygon.isVisible())
			return false;
		return true;
	}

	private static Shape circle(Light light)
	{
		Point2D.Double p = light.getPosition();
		double r = light.getRadius();
		return new Ellipse2D.Double(p.x - r, p.y - r, 2 * r, 2 * r);
	}

	/**
	 * The light's circle minus the shadow that each opaque segment within reach throws away from
	 * the light.
	 */
	private Area computeLit(Light light)
	{
		Area lit = new Area(circle(light));
		Point2D.Double l = light.getPosition();
		// Extra reach beyond the farther end of a segment, so every shadow runs past the circle.
		// Example: radius 5 gives 11.
		double far = light.getRadius() * 2 + 1;

		Point2D.Double s = new Point2D.Double();
		Point2D.Double e = new Point2D.Double();
		for(Polygon polygon: _casters)
		{
			for(Segment segment: polygon.getSegments())
			{
				// Transparent segments and segments missing a knot throw no shadow.
				if(!segment.isOpaque() || null == segment.getSegStart() || null == segment.getSegEnd())
					continue;

				// Knots are in the polygon's local space; the light is in map space.
				polygon.localToWorldSpace(segment.peekStartPoint(), s);
				polygon.localToWorldSpace(segment.peekEndPoint(), e);

				if(!light.isSegmentInLightsReach(s, e))
					continue;
				// A segment in line with the light throws no shadow of any width.
				if(MathUtilities.whichSideOfLine(s, e, l) == 0)
					continue;

				lit.subtract(new Area(buildShadow(l, s, e, far)));
			}
		}
		return lit;
	}

	/**
	 * The region behind segment s-e as seen from l: the segment, then back along an arc around the
	 * light far beyond its reach. The arc is sampled finely enough that its chords stay outside the
	 * circle even when the segment spans nearly half the light's view.
	 */
	private static Path2D.Double buildShadow(Point2D.Double l, Point2D.Double s, Point2D.Double e, double far)
	{
		// Radius of the far arc: beyond both ends of the segment by far.
		double reach = Math.max(l.distance(s), l.distance(e)) + far;
		double as = Math.atan2(s.y - l.y, s.x - l.x);
		double ae = Math.atan2(e.y - l.y, e.x - l.x);
		// Normalised to -pi..pi so the arc goes the short way, behind the segment, not around the
		// light. Example: as=170°, ae=-170° gives 340°, turned into -20°.
		double delta = as - ae;
		while(delta > Math.PI)
			delta -= 2 * Math.PI;
		while(delta < -Math.PI)
			delta += 2 * Math.PI;

		Path2D.Double shadow = new Path2D.Double();
		// The path runs from s to e, then along the arc from e's angle back to s's angle, and
		// closes at s.
		shadow.moveTo(s.x, s.y);
		shadow.lineTo(e.x, e.y);
		// 16 chords over at most half a turn: each spans at most about 11.25°, so chords stay at
		// over 99% of reach, well outside the circle.
		final int steps = 16;
		for(int i = 0; i <= steps; i++)
		{
			double a = ae + delta * i / steps;
			shadow.lineTo(l.x + Math.cos(a) * reach, l.y + Math.sin(a) * reach);
		}
		shadow.closePath();
		return shadow;
	}

	private Area unionLit()
	{
		Area all = new Area();
		for(Area a: _lit.values())
			all.add(a);
		return all;
	}

	private Area overlaps()
	{
		// Pairwise: n lights take n(n-1)/2 intersections, so 10 lights take 45.
		List<Area> areas = new ArrayList<>(_lit.values());
		Area overlap = new Area();
		for(int i = 0; i < areas.size(); i++)
			for(int j = i + 1; j < areas.size(); j++)
			{
				Area both = new Area(areas.get(i));
				both.intersect(areas.get(j));
				overlap.add(both);
			}
		return overlap;
	}

	private synchronized Area peekLitInMapSpace(Light light)
	{
		Area lit = _lit.get(light);
		if(null == lit)
		{
			// A light added since the last compute is cast against the last known walls.
			lit = computeLit(light);
			_lit.put(light, lit);
		}
		return lit;
	}

	/**
	 * @return the area this light reaches, in map space (cells).
	 */
	public Area peekVisibleAreaInMapSpace(Light light)
	{
		// A copy, so callers can change it without touching the cache.
		return new Area(peekLitInMapSpace(light));
	}

	/**
	 * @return the area this light reaches, in view space.
	 */
	public Area peekVisibleArea(Light light)
	{
		// The transformed area is new; the cache stays in map space.
		return toView(peekLitInMapSpace(light));
	}

	/**
	 * Where the areas of two or more lights overlap, in view space. Also brings the debug outlines
	 * to the view as it is now (compute can run before the view has a size).
	 */
	public synchronized Area accessLightOverlaps()
	{
		Area overlap = toView(overlaps());
		_l1 = toView(unionLit());
		Area shadowed = new Area();
		for(Map.Entry<Light, Area> entry: _lit.entrySet())
		{
			// The shadowed part of a light is its circle minus what it lights.
			Area dark = new Area(circle(entry.getKey()));
			dark.subtract(entry.getValue());
			shadowed.add(dark);
		}
		_l2 = toView(shadowed);
		_l3 = overlap;
		return overlap;
	}

	public void mapBoundsFromWorldToView(Rectangle2D.Double bounds)
	{
		Point2D.Double ul = _space.mapFromWorldToView(new Point2D.Double(bounds.getMinX(), bounds.getMinY()));
		Point2D.Double lr = _space.mapFromWorldToView(new Point2D.Double(bounds.getMaxX(), bounds.getMaxY()));
		// setFrameFromDiagonal orders the corners, so a flipped axis still gives a positive size.
		bounds.setFrameFromDiagonal(ul, lr);
	}

	/**
	 * Map to view is a scale and a shift, read off the SpaceMap at two points.
	 */
	private Area toView(Area inMap)
	{
		Point2D.Double p0 = _space.mapFromWorldToView(new Point2D.Double(0, 0));
		Point2D.Double p1 = _space.mapFromWorldToView(new Point2D.Double(1, 1));
		// Assumes no rotation or shear: scale from (0,0) and (1,1), shift from (0,0). Example:
		// (0,0) to (10,20) and (1,1) to (42,52) scales cells by 32 and shifts by (10,20).
		AffineTransform t = new AffineTransform(p1.x - p0.x, 0, 0, p1.y - p0.y, p0.x, p0.y);
		return inMap.createTransformedArea(t);
	}
}
