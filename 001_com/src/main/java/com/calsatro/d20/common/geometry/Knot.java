package com.calsatro.d20.common.geometry;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * A corner point of a fog-of-war polygon, in the polygon's local space. Knots are compared by
 * identity: segments refer to the very knots of their polygon.
 */
public final class Knot implements Serializable
{
	private static final long serialVersionUID = -2283316415625786547L;

	/**
	 * Hands out ids for new knots (the map model that holds the polygons).
	 */
	public interface Provider
	{
		int generateKnotId();
	}

	/**
	 * Final and changed in place, so every holder of getPoint sees the knot move.
	 */
	private final Point2D.Double _point = new Point2D.Double();
	private int _id;
	private boolean _active;
	private boolean _partOfSegment;

	public Knot()
	{
	}

	public Knot(double x, double y)
	{
		_point.setLocation(x, y);
	}

	public double X()
	{
		return _point.x;
	}

	public double Y()
	{
		return _point.y;
	}

	public void setKnot(double x, double y)
	{
		_point.setLocation(x, y);
	}

	/**
	 * @return the live point: changing it moves the knot.
	 */
	public Point2D.Double getPoint()
	{
		return _point;
	}

	/**
	 * Bean form of the point, for the game save (XMLUtil).
	 */
	@Deprecated
	public void setPoint(Point2D.Double point)
	{
		// Copies the coordinates; the given point is not kept.
		_point.setLocation(point);
	}

	public int getId()
	{
		return _id;
	}

	public void setId(int id)
	{
		_id = id;
	}

	public void activate()
	{
		_active = true;
	}

	public void deactivate()
	{
		_active = false;
	}

	public boolean isActive()
	{
		return _active;
	}

	public void makeAsPartOfSegment(boolean part)
	{
		_partOfSegment = part;
	}

	public boolean isPartOfSegment()
	{
		return _partOfSegment;
	}

	public Knot copyKnot()
	{
		// The copy keeps id and position but starts inactive and not part of a segment. It is a
		// new instance, so identity comparison never matches it to the original.
		Knot k = new Knot(_point.x, _point.y);
		k._id = _id;
		return k;
	}

	@Override
	public String toString()
	{
		return "Knot " + _id + " (" + _point.x + ", " + _point.y + ")";
	}
}
