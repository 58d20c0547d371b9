package com.calsatro.d20.common.geometry;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * An edge of a fog-of-war polygon between two of its knots. Its normal points to the right of the
 * direction start to end (screen space, y down). An opaque edge blocks light, a transparent one lets
 * it through.
 */
public final class Segment implements Serializable
{
	private static final long serialVersionUID = 4310582468000412395L;

	public static enum EdgeType
	{
		OPAQUE, TRANSPARENT
	}

	private Knot _start;
	private Knot _end;
	private EdgeType _edgeType = EdgeType.OPAQUE;
	private final Point2D.Double _normal = new Point2D.Double();
	/**
	 * Transient, so a loaded segment starts inactive.
	 */
	private transient boolean _active;

	public Segment()
	{
	}

	public void pokeSegment(Knot start, Knot end)
	{
		_start = start;
		_end = end;
		calcNormal();
	}

	public void pokeStartKnot(Knot start)
	{
		_start = start;
		calcNormal();
	}

	public void pokeEndKnot(Knot end)
	{
		_end = end;
		calcNormal();
	}

	public Knot getSegStart()
	{
		return _start;
	}

	public Knot getSegEnd()
	{
		return _end;
	}

	/**
	 * Bean form of the knots and edge type, for the game save (XMLUtil).
	 */
	@Deprecated
	public void setSegStart(Knot start)
	{
		pokeStartKnot(start);
	}

	@Deprecated
	public void setSegEnd(Knot end)
	{
		pokeEndKnot(end);
	}

	@Deprecated
	public void setEdgeType(EdgeType edgeType)
	{
		_edgeType = edgeType;
	}

	/**
	 * Drops this segment's references to the given knots.
	 */
	public void disAssociate(Knot k1, Knot k2)
	{
		// Compared by identity. A segment left with a missing knot is dropped by ShadowRepair.
		if(_start == k1 || _start == k2)
			_start = null;
		if(_end == k1 || _end == k2)
			_end = null;
	}

	public boolean isAssociatedWith(int knotId)
	{
		// Matched by id, while disAssociate matches by identity.
		return (null != _start && _start.getId() == knotId) || (null != _end && _end.getId() == knotId);
	}

	public Point2D.Double peekStartPoint()
	{
		// The knot's live point; fails if the start knot is missing.
		return _start.getPoint();
	}

	public Point2D.Double peekEndPoint()
	{
		return _end.getPoint();
	}

	public Point2D.Double peekMidPoint()
	{
		return new Point2D.Double((_start.X() + _end.X()) / 2, (_start.Y() + _end.Y()) / 2);
	}

	public double computeLength()
	{
		return _start.getPoint().distance(_end.getPoint());
	}

	public void calcNormal()
	{
		// While a knot is missing, the previous normal is kept.
		if(null == _start || null == _end)
			return;

		double dx = _end.X() - _start.X();
		double dy = _end.Y() - _start.Y();
		double len = Math.sqrt(dx * dx + dy * dy);
		// A zero-length segment gets a zero normal instead of a division by zero.
		if(len == 0)
			_normal.setLocation(0, 0);
		else
			_normal.setLocation(-dy / len, dx / len);
	}

	public Point2D.Double peekNormal()
	{
		return _normal;
	}

	public EdgeType getEdgeType()
	{
		// Segments saved before the edge type existed come back with none.
		return null == _edgeType ? EdgeType.OPAQUE : _edgeType;
	}

	public boolean isOpaque()
	{
		return getEdgeType() == EdgeType.OPAQUE;
	}

	public void setOpaque()
	{
		_edgeType = EdgeType.OPAQUE;
	}

	public void setTransparent()
	{
		_edgeType = EdgeType.TRANSPARENT;
	}

	public void markSegmentActive(boolean active)
	{
		_active = active;
		// The knots' flag is set to the same value as the segment's.
		if(null != _start)
			_start.makeAsPartOfSegment(active);
		if(null != _end)
			_end.makeAsPartOfSegment(active);
	}

	public boolean isActive()
	{
		return _active;
	}

	@Override
	public String toString()
	{
		return "Segment [" + _start + " -> " + _end + ", " + getEdgeType() + "]";
	}
}
