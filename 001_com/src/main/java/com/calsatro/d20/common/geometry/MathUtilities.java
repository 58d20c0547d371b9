package com.calsatro.d20.common.geometry;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.LinkedList;

/**
 * Plane geometry for the fog-of-war polygons and lights. Screen space: y grows downward, so "right
 * side" is the clockwise side of a directed line.
 */
public final class MathUtilities
{
	/**
	 * Tolerance for point equality and the side test; differences smaller than this count as equal
	 * or on the line.
	 */
	public static final double EPSILON = 1e-6;

	private MathUtilities()
	{
	}

	public static double distanceBetweenTwoPoints(Point2D p1, Point2D p2)
	{
		return p1.distance(p2);
	}

	public static boolean areEqual(Point2D p1, Point2D p2)
	{
		return Math.abs(p1.getX() - p2.getX()) < EPSILON && Math.abs(p1.getY() - p2.getY()) < EPSILON;
	}

	/**
	 * @return 1 if p lies right of the directed line a to b, -1 if left, 0 if on it.
	 */
	public static int whichSideOfLine(Point2D a, Point2D b, Point2D p)
	{
		// Cross product of a->b and a->p. Example: a=(0,0), b=(1,0), p=(0,1) gives 1, so p is
		// right of the line (below it on screen).
		double cross = (b.getX() - a.getX()) * (p.getY() - a.getY()) - (b.getY() - a.getY()) * (p.getX() - a.getX());
		if(cross > EPSILON)
			return 1;
		if(cross < -EPSILON)
			return -1;
		return 0;
	}

	public static int whichSideOfSegment(Segment segment, Point2D p)
	{
		return whichSideOfLine(segment.peekStartPoint(), segment.peekEndPoint(), p);
	}

	/**
	 * @return the point of segment s-e closest to p.
	 */
	public static Point2D.Double segmentIntersectProjection(Point2D s, Point2D e, Point2D p)
	{
		double dx = e.getX() - s.getX();
		double dy = e.getY() - s.getY();
		double len2 = dx * dx + dy * dy;
		// A zero-length segment has only its start to offer.
		if(len2 == 0)
			return new Point2D.Double(s.getX(), s.getY());

		double t = ((p.getX() - s.getX()) * dx + (p.getY() - s.getY()) * dy) / len2;
		// Clamping t to 0..1 keeps the result on the segment, not the infinite line. Example:
		// s=(0,0), e=(2,0), p=(3,1) gives t=1.5, clamped to the end (2,0).
		t = Math.max(0, Math.min(1, t));
		return new Point2D.Double(s.getX() + t * dx, s.getY() + t * dy);
	}

	public static boolean segmentIntersectsCircle(Point2D start, Point2D end, Point2D center, double radius)
	{
		return Line2D.ptSegDist(start.getX(), start.getY(), end.getX(), end.getY(), center.getX(), center.getY()) <= radius;
	}

	/**
	 * Whether the polygon's knots wind counter-clockwise as seen on screen.
	 */
	public static boolean isCCW(Polygon polygon)
	{
		LinkedList<Knot> knots = polygon.getKnots();
		// With no knots the sum stays 0 and the result is false.
		int n = knots.size();
		double sum = 0;
		for(int i = 0; i < n; i++)
		{
			Knot a = knots.get(i);
			// The modulo closes the polygon by pairing the last knot with the first.
			Knot b = knots.get((i + 1) % n);
			sum += a.X() * b.Y() - b.X() * a.Y();
		}
		// With y pointing down a positive shoelace sum is clockwise on screen.
		return sum < 0;
	}

	/**
	 * A circle of the given radius around the origin, as a polygon of the given number of points.
	 */
	public static Shape createCircle(double radius, int points)
	{
		Path2D.Double path = new Path2D.Double();
		for(int i = 0; i < points; i++)
		{
			// Points evenly spaced from angle 0; with y down they run clockwise on screen.
			double a = 2 * Math.PI * i / points;
			double x = radius * Math.cos(a);
			double y = radius * Math.sin(a);
			if(i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		path.closePath();
		return path;
	}
}
