package com.calsatro.d20.common.geometry;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.map.ColorProvider;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public final class Polygon extends AbstractPolygon
{
	private static final long serialVersionUID = 9026174087178424770L;

	private static final Logger lg = Logger.getLogger(Polygon.class);

	private static final double DISTANCE = 6.0;
	private static final double INFLATE = 5.0;
	private static final double EXTEND_BUMP = 3.0;
	private static final double EXTRUDE_BUMP = 4.0;

	public static enum Types
	{
		@Deprecated
		POLYGON_OCCLUDER,
		@Deprecated
		POLYGON_BLOCKER,
		@Deprecated
		POLYGON_OCCLUDER_BLOCKER,
		@Deprecated
		POLYGON_NEITHER,
		WALL("Wall", new Color(255, 165, 0)),
		MASK("Mask", Color.BLUE),
		EDGE("Edge", Color.GREEN),
		DOOR("Door", Color.MAGENTA);

		private final boolean _obsolete;

		private final String _name;

		private final Color _segmentColor;

		private Types()
		{
			// Obsolete constants have no name, a CLEAR segment colour and the obsolete flag set.
			this(null, D20LF.C.CLEAR, true);
		}

		private Types(String name, Color color)
		{
			this(name, color, false);
		}

		private Types(String name, Color color, boolean obsolete)
		{
			_name = name;
			_segmentColor = color;
			_obsolete = obsolete;
		}

		@Override
		public String toString()
		{
			// Unnamed constants fall back to their enum name.
			return null != _name ? _name : super.toString();
		}

		public boolean isObsolete()
		{
			return _obsolete;
		}

		public Color peekSegmentColor()
		{
			return _segmentColor;
		}

		public static Types[] peekValid()
		{
			// Only the non-obsolete types are listed.
			return new Types[] { WALL, MASK, EDGE, DOOR };
		}

		public static ColorProvider segmentColorProvider()
		{
			return (p) -> p.getType().peekSegmentColor();
		}

	}

	/**
	 * Returns the next value after the given value, with the last value wrapping back to the first one.
	 * 
	 * @param type The current type.
	 * @return The next type.
	 */
	public static Types peekSubequentType(final Types type)
	{
		// Cycles WALL, MASK, EDGE, DOOR and back to WALL; any obsolete type maps to WALL.
		switch(type)
		{
			case WALL: return Types.MASK;
			case MASK: return Types.EDGE;
			case EDGE: return Types.DOOR;
			case DOOR: return Types.WALL;
			default:
				lg.warn("Handling obsolete type: " + type);
				return Types.WALL;
		}
	}

	private enum Modes
	{
		Edit, None
	}

	public static enum NormalTypes
	{
		NORMAL_INWARD, NORMAL_OUTWARD, UNDEFINED
	}

	private final Point2D.Double _position = new Point2D.Double();
	private final Point2D.Double _anchor = new Point2D.Double();

	private LinkedList<Knot> _knots = new LinkedList<>();

	private LinkedList<Segment> _segments = new LinkedList<>();

	private boolean _visible;

	private boolean _shadow;

	private boolean _translucent = false;
	private boolean _translationLock = false;

	private boolean _autoGen;

	private Color _fill;

	private Polygon.Types _type;

	/**
	 * These transient fields come back as null or false after Java deserialization, because field
	 * initializers do not run then.
	 */
	private transient Segment _leftSegment = new Segment();
	private transient Segment _rightSegment = new Segment();
	private transient boolean _activeEnd = false;
	private transient Segment _activeSegment = new Segment();
	private transient Knot _activeKnot = null;
	private transient Line2D _line = new Line2D.Double();
	private transient Modes _mode = Modes.None;

	private Polygon.NormalTypes _normalType = NormalTypes.UNDEFINED;

	private transient boolean _beingTranslated = false;

	public Polygon(final boolean shadow)
	{
		_position.setLocation(0, 0);
		setAnchorTranslation(0, 0);
		_autoGen = false;
		_fill = null;
		_type = Types.WALL;
		_visible = true;
		_shadow = shadow;
	}

	/**
	 * @deprecated Use {@link #instance()} instead
	 */
	@Deprecated
	public Polygon()
	{
		this(true);
	}

	public static Polygon instance()
	{
		return new Polygon(true);
	}

	public Color getFill()
	{
		return _fill;
	}

	public void setFill(Color fill)
	{
		_fill = fill;
	}

	public Polygon.Types getType()
	{
		return _type;
	}

	public void setType(final Polygon.Types type)
	{
		// Obsolete types are stored as MASK with shadow turned off; they are never kept.
		if(type.isObsolete())
		{
			_type = Polygon.Types.MASK;
			_shadow = false;
			lg.info("Overriding obsolete type: " + type + " to:" + _type);
		}
		else
			_type = type;
	}

	public void reverseKnots()
	{
		// Knot 0 keeps its place and the rest are mirrored, so the start point stays the same
		// while the winding flips. Size 5 swaps (1,4) and (2,3); size 4 swaps (1,3) and then 2
		// with itself.
		int size = _knots.size();
		int cw = 1;
		int ccw = size - 1;
		boolean isEven = (size % 2 == 0);
		int count = 0;
		if(isEven)
			count = size / 2;
		else
			// odd
			count = (size - 1) / 2;

		do
		{
			Knot kCW = _knots.get(cw);
			Knot kCCW = _knots.get(ccw);

			// save CW
			double x = kCW.X();
			double y = kCW.Y();

			// make it so
			kCW.setKnot(kCCW.X(), kCCW.Y());
			kCCW.setKnot(x, y);
			cw++;
			ccw--;
		} while(--count > 0);
	}

	/**
	 * Reverses the order of the opaque/transparent settings of the segments (the first segment gets the setting of the last one, the second that of the second to last, etc).
	 */
	public void reverseTransparencies()
	{
		// The flags are captured first because segments are updated in place by index while the
		// copy is read backwards.
		LinkedList<Boolean> trans = new LinkedList<>();

		for(Segment segment: _segments)
			trans.add(new Boolean(segment.isOpaque()));

		int index = 0;
		Iterator<Boolean> descItr = trans.descendingIterator();
		while(descItr.hasNext())
		{
			Boolean opaque = (Boolean) descItr.next();
			Segment s = _segments.get(index);
			if(opaque.booleanValue())
				s.setOpaque();
			else
				s.setTransparent();
			index++;
		}
	}

	public void setNormalsInward()
	{
		// The flag records which way was requested; the knots are reversed whatever the current
		// winding. Normals are recomputed last because the knot positions have just changed.
		_normalType = NormalTypes.NORMAL_INWARD;
		reverseKnots();
		reverseTransparencies();
		calcNormals();
	}

	public void setNormalsOutward()
	{
		_normalType = NormalTypes.NORMAL_OUTWARD;
		reverseKnots();
		reverseTransparencies();
		calcNormals();
	}

	public void toggleNormals()
	{
		// A counter-clockwise polygon is turned inward, otherwise outward.
		boolean ccw = MathUtilities.isCCW(this);
		if(ccw)
			setNormalsInward();
		else
			setNormalsOutward();
	}

	public boolean isInward()
	{
		return _normalType == NormalTypes.NORMAL_INWARD;
	}

	public boolean isOutward()
	{
		return _normalType == NormalTypes.NORMAL_OUTWARD;
	}

	public boolean isWall()
	{
		return _type == Polygon.Types.WALL;
	}

	public boolean isMask()
	{
		return _type == Polygon.Types.MASK;
	}

	public boolean isEdge()
	{
		return _type == Polygon.Types.EDGE;
	}

	public boolean isDoor()
	{
		return _type == Polygon.Types.DOOR;
	}

	public boolean isVisible()
	{
		return _visible;
	}

	public void setVisible(boolean visible)
	{
		// && binds tighter than ||: visibility is frozen only for a WALL or EDGE that has the
		// translation lock on.
		if(Types.WALL == _type && _translationLock || Types.EDGE == _type && _translationLock)
			return;

		_visible = visible;
	}

	public boolean isShadow()
	{
		return _shadow;
	}

	public void setShadow(final boolean shadow)
	{
		_shadow = shadow;
	}

	/**
	 * Removes everything from the knots and segments list. Note that this method adds a new LinkedList to clear and allocation of _knots and _segments.
	 */
	public void clear()
	{
		// The old lists are emptied before being replaced, so any caller still holding a list from
		// getKnots or getSegments sees it empty and detached from this polygon.
		_knots.clear();
		_knots = new LinkedList<Knot>();
		_segments.clear();
		_segments = new LinkedList<Segment>();
	}

	public boolean isTranslucent()
	{
		return _translucent;
	}

	public void setTranslucent(boolean lucent)
	{
		_translucent = lucent;
	}

	public boolean isTranslationLock()
	{
		return _translationLock;
	}

	public void setTranslationLock(boolean translationLock)
	{
		_translationLock = translationLock;
	}

	public Modes getMode()
	{
		return _mode;
	}

	public boolean isInEditMode()
	{
		return getMode() == Modes.Edit;
	}

	public void exitEditMode()
	{
		_mode = Modes.None;
	}

	public void enterEditMode()
	{
		_mode = Modes.Edit;
	}

	public void beingTranslated(boolean drag)
	{
		_beingTranslated = drag;
	}

	public boolean isBeingTranslated()
	{
		return _beingTranslated;
	}

	public Point2D.Double getPosition()
	{
		// Returns the live position object, so changes by the caller move the polygon.
		// getTranslation returns the same object.
		return _position;
	}

	public void setPosition(Point2D.Double position)
	{
		_position.setLocation(position);
	}

	public void translateBy(double dx, double dy)
	{
		_position.setLocation(_position.x + dx, _position.y + dy);
	}

	public void translateBy(Point2D.Double delta)
	{
		_position.setLocation(_position.x + delta.x, _position.y + delta.y);
	}

	public void translateRelativeToBounds(double x, double y)
	{
		// Moves the polygon so the top-left of its positioned bounds lands on (x, y), e.g. bounds
		// x 10 and target 25 give dx 15. The deltas pass through float.
		Rectangle2D bounds = getBoundsTransformed();
		float dx = (float) (x - bounds.getX());
		float dy = (float) (y - bounds.getY());
		this.translateBy(dx, dy);
	}

	public void translateTo(double x, double y)
	{
		_position.setLocation(x, y);
	}

	public Point2D.Double getTranslation()
	{
		return _position;
	}

	public void setAnchorTranslation(double x, double y)
	{
		_anchor.setLocation(x, y);
	}

	public Point2D.Double getAnchorTranslation()
	{
		return _anchor;
	}

	public void scaleBy(final float scale)
	{
		// Scale 1 is a no-op, so the transform is skipped.
		if(scale == 1)
			return;

		Point2D anchor = getAnchorTranslation();
		AffineTransform t = new AffineTransform();
		t.setToIdentity();
		// Scales about the anchor in local space, e.g. anchor (10,10) at scale 2 moves a knot at
		// (12,10) to (14,10). Bounds are not recalculated here.
		t.translate(anchor.getX(), anchor.getY());
		t.scale(scale, scale);
		t.translate(-anchor.getX(), -anchor.getY());
		transformPoints(t);
	}

	public void transformPoints(AffineTransform transform)
	{
		LinkedList<Knot> pKnots = getKnots();

		Point2D Tp = new Point2D.Double();
		for(Knot k: pKnots)
		{
			Point2D p = k.getPoint();
			transform.transform(p, Tp);
			// The result is written back into the point returned by getPoint.
			p.setLocation(Tp);
		}
	}

	/**
	 * @return world space anchor values transformed by position.
	 */
	public Point2D.Double getAnchorTranslated()
	{
		return localToWorldSpace(_anchor.x, _anchor.y);
	}

	public void centerAnchor()
	{
		// Uses the bounds cached by the last calcBounds.
		Rectangle2D bounds = getBounds();
		this.setAnchorTranslation((float) bounds.getCenterX(), (float) bounds.getCenterY());
	}

	private void markSegment(final Segment segment)
	{
		Knot ks = segment.getSegStart();
		Knot ke = segment.getSegEnd();

		if(ks == null || ke == null)
			return;

		for(Knot k: _knots)
		{
			k.makeAsPartOfSegment(false);
			if((ks.X() == k.X()) && (ks.Y() == k.Y()))
			{
				if(ks.isPartOfSegment())
					k.makeAsPartOfSegment(true);
			}
			else if((ke.X() == k.X()) && (ke.Y() == k.Y()))
			{
				if(ke.isPartOfSegment())
					k.makeAsPartOfSegment(true);
			}
		}
	}

	/**
	 * Returns true if the given point lies on any of the segments of this polygon, given that every segment is treated as an open segment (so the last and first knots are not closed).
	 * 
	 * @param pLocal Point to check.
	 * @return True if so.
	 */
	public boolean determineSegment(Point2D pLocal)
	{
		boolean active = determineSegment(pLocal, _activeSegment, true);
		if(active)
		{
			resetSegmentMarks();
			_activeSegment.markSegmentActive(true);
		}
		return active;
	}

	/**
	 * Returns true if the given point lies on any of the segments of this polygon, including the closing segment from the last knot to the first knot.
	 * 
	 * @param pLocal Point to check.
	 * @return True if so.
	 */
	public boolean determineSegmentByClosed(Point2D pLocal)
	{
		boolean active = determineSegment(pLocal, _activeSegment, false);
		if(active)
		{
			resetSegmentMarks();
			_activeSegment.markSegmentActive(true);
		}
		return active;
	}

	/**
	 * Returns true if the given point lies on any of the segments of this polygon.
	 * 
	 * @param pLocal Local pane coordinates of the mouse cursor.
	 * @return Whether the cursor is on a segment.
	 */
	public boolean determineSegment(Point2D pLocal, Segment segment, boolean open)
	{
		boolean _onSegment = false;

		if(_knots.size() > 1)
		{
			Knot _kStart = _knots.get(0);
			for(Knot k1: _knots.subList(1, _knots.size()))
			{
				Knot _kEnd = k1;
				_line.setLine(_kStart.getPoint(), _kEnd.getPoint());
				// Strictly closer than DISTANCE counts as on the segment.
				if(_line.ptSegDist(pLocal) < DISTANCE)
				{
					_onSegment = true;

					break;
				}

				_kStart = _kEnd;
			}
		}

		// Check the closing segment from the last knot to the first
		if(!open && !_onSegment)
		{
			Knot _kStart = _knots.get(_knots.size() - 1);
			Knot _kEnd = _knots.get(0);
			_line.setLine(_kStart.getPoint(), _kEnd.getPoint());
			
			if(_line.ptSegDist(pLocal) < DISTANCE)
			{
				_onSegment = true;
			}
		}
		return _onSegment;
	}

	public Segment getActiveSegment()
	{
		return _activeSegment;
	}

	public boolean hasActiveSegment()
	{
		return null != _activeSegment;
	}

	public void setActiveSegment(Segment activeSegment)
	{
		_activeSegment = activeSegment;
	}

	/**
	 * Under a given point check if a segment exists and return the segment. Note, given scale transformation is taken into account when calculating the distance used in collision check.
	 * 
	 * @param point Point under investigation.
	 * @param scale Scale of the view panel.
	 */
	public Segment getSegmentUnderCursor(Point2D point, double scale)
	{
		Segment s = null;

		Line2D lineSeg = new Line2D.Double();

		// Divided by scale so the tolerance stays about 6 view units, e.g. 3 world units at scale
		// 2. The first segment in list order wins.
		final double distance = DISTANCE / scale;

		for(Segment segment: _segments)
		{
			Point2D start = segment.peekStartPoint();
			Point2D end = segment.peekEndPoint();
			Point2D vPs = localToWorldSpace(start.getX(), start.getY());
			Point2D vPe = localToWorldSpace(end.getX(), end.getY());
			lineSeg.setLine(vPs, vPe);

			if(lineSeg.ptSegDist(point) < distance)
			{
				s = segment;
				break;
			}
		}

		return s;
	}

	public void setKnots(LinkedList<Knot> knots)
	{
		_knots = knots;
	}

	public void setSegments(LinkedList<Segment> segments)
	{
		_segments = segments;
	}

	public LinkedList<Segment> getSegments()
	{
		return _segments;
	}

	public int getSegmentCount()
	{
		return _segments.size();
	}

	/**
	 * Get the segment between two knots.
	 * 
	 * @param id1 Id of knot to test.
	 * @param id2 Id of knot to test.
	 * @return Segment or null if not found.
	 */
	public Segment getSegment(int id1, int id2)
	{
		Segment s = null;
		for(Segment segment: _segments)
		{
			// Knot order is ignored; the first segment touching both ids is returned.
			if(segment.isAssociatedWith(id1) && segment.isAssociatedWith(id2))
			{
				s = segment;
				break;
			}
		}
		return s;
	}

	/**
	 * Get the segment between two knots.
	 * 
	 * @param respectOrderSequence If you would like to check against ks - ke as a specific sequence.
	 * @return Segment or null if not found.
	 */
	public Segment getSegment(Knot k1, Knot k2, boolean respectOrderSequence)
	{
		Segment s = null;
		for(Segment segment: _segments)
		{
			Knot ks = segment.getSegStart();
			Knot ke = segment.getSegEnd();

			if(respectOrderSequence)
			{
				if(ks.equals(k1) && ke.equals(k2))
				{
					s = segment;
					break;
				}
			}
			else
			{
				if((ks.equals(k1) && ke.equals(k2)) || (ks.equals(k2) && ke.equals(k1)))
				{
					s = segment;
					break;
				}
			}
		}
		return s;
	}

	public void resetSegmentMarks()
	{
		for(Knot k: _knots)
			k.makeAsPartOfSegment(false);
	}

	/**
	 * @return true if any of the polygons knots have been marked to be in an active segment.
	 */
	public boolean isAnActiveSegment()
	{
		for(Knot k: _knots)
			if(k.isPartOfSegment())
				return true;

		return false;
	}

	public Segment isPointOnRightSideBySegment(Point2D.Double p)
	{
		Segment seg = null;

		for(Segment segment: _segments)
		{
			int side = MathUtilities.whichSideOfSegment(segment, p);

			// on the line or right side
			if(side == 1 || side == 0)
			{
				seg = segment;
				break;
			}
		}
		return seg;
	}

	public Segment isPointOnRightSideBySide(Point2D.Double p)
	{
		Segment seg = null;

		for(Segment segment: _segments)
		{
			int side = MathUtilities.whichSideOfLine(segment.peekStartPoint(), segment.peekEndPoint(), p);
			// right side
			if(side == 1)
			{
				seg = segment;
				break;
			}
		}
		return seg;
	}

	public Segment isPointOnLeftSide(Point2D.Double p)
	{
		Segment seg = null;

		for(Segment segment: _segments)
		{
			int side = MathUtilities.whichSideOfSegment(segment, p);
			if(side == -1)
			{
				seg = segment;
				break;
			}
		}
		return seg;
	}

	public Knot addKnotToEnd(double x, double y, int id)
	{
		Knot k = new Knot();
		k.setKnot(x, y);
		k.setId(id);
		k.activate();

		// if we have knots
		if(_knots.size() > 0)
		{
			Knot pk = _knots.getLast();
			if(pk != null)
				pk.deactivate();
		}

		_knots.addLast(k);
		setLastKnotAsActiveEnd();
		return k;
	}

	public Knot addKnotToStart(double x, double y, int id)
	{
		Knot k = new Knot();
		k.setKnot(x, y);
		k.setId(id);
		k.activate();

		// if we have knots
		if(_knots.size() > 0)
		{
			Knot pk = _knots.getFirst();
			if(pk != null)
				pk.deactivate();
		}

		_knots.addFirst(k);
		setFirstKnotAsActiveEnd();
		return k;
	}

	public Knot addKnot(Knot knot, Knot.Provider provider)
	{
		Point2D.Double p = knot.getPoint();
		return addKnot(p.x, p.y, provider.generateKnotId());
	}

	/**
	 * Adds the knot to the path. A segment is automatically added from the new knot to the active end knot. Note, that this is slightly atypical as normally a segment is added between two existing
	 * knots.
	 * 
	 * @param x Knot local x coordinate
	 * @param y Knot local y coordinate
	 * @param provider Id provider for next id for new knot.
	 * @return The new knot.
	 */
	public Knot addKnot(double x, double y, Knot.Provider provider)
	{
		return addKnot(x, y, provider.generateKnotId());
	}

	public Knot addKnot(double x, double y, int id)
	{
		Knot k = null;

		// The polygon grows from whichever end is active. The first knot gets no segment, and each
		// later knot is linked to its neighbour at that end.
		if(isFirstKnotActive())
		{
			k = addKnotToStart(x, y, id);
			if(_knots.size() > 1)
			{
				Segment seg = new Segment();
				Knot S = _knots.getFirst();
				Knot E = _knots.get(1);
				// At the start end, the new segment runs from the new knot to the old first knot.
				seg.pokeSegment(S, E);
				_segments.add(seg);
			}
		}
		else
		{
			k = addKnotToEnd(x, y, id);
			if(_knots.size() > 1)
			{
				Segment seg = new Segment();
				Knot S = _knots.get(_knots.size() - 2);
				Knot E = _knots.getLast();
				seg.pokeSegment(S, E);
				_segments.add(seg);
			}
		}

		return k;
	}

	/**
	 * Adds a segment between the knots with the given ids.
	 * 
	 * @param sId Id of the start knot.
	 * @param eId Id of the end knot.
	 */
	public void addSegment(int sId, int eId)
	{
		Knot ks = peekKnot(sId);
		Knot ke = peekKnot(eId);
		// peekKnot returns null for an unknown id, and that null is passed on to the segment.
		addSegment(ks, ke);
	}

	public void addSegment(Knot s, Knot e)
	{
		Segment seg = new Segment();
		seg.pokeSegment(s, e);
		_segments.add(seg);
	}

	/**
	 * Sets the supplied knot as the active knot.
	 * 
	 * @param knot Knot to set as active.
	 */
	public void activateKnot(Knot knot)
	{
		_activeKnot = knot;
		// Does not deactivate the knot that was active before; knot must not be null.
		_activeKnot.activate();
	}

	/**
	 * Removes the active knot from the polygon.
	 */
	public void deleteActiveKnot()
	{
		if(_activeKnot != null)
			deleteKnot(_activeKnot);
	}

	/**
	 * @return The active knot.
	 */
	public Knot getActiveKnot()
	{
		return _activeKnot;
	}

	/**
	 * Removes the knot from the polygon.
	 * 
	 * @param knot Knot taken to "delete"
	 */
	public void deleteKnot(Knot knot)
	{
		// Relies on the neighbour lookup filling _leftSegment and _rightSegment, which only match
		// segments running left knot to this knot and this knot to right knot. Example with knots
		// A, B, C and segments AB, BC, CA: deleting B removes AB and turns BC into AC.
		getSegmentsAdjacentToKnot(knot);
		if(_leftSegment == null || _rightSegment == null)
		{
			// An end knot of an open path has a segment on one side only.
			_segments.remove(null != _leftSegment ? _leftSegment : _rightSegment);
			_knots.remove(knot);
			return;
		}
		// Must be looked up before the left segment is removed, because getSegmentToLeft works
		// from its list index.
		Segment leftToLeft = getSegmentToLeft(_leftSegment);

		_segments.remove(_leftSegment);
		_knots.remove(knot);

		_rightSegment.pokeStartKnot(leftToLeft.getSegEnd());
	}

	public void close()
	{
		Segment seg = new Segment();
		// Needs at least one knot, and adds a new segment on every call.
		seg.pokeSegment(_knots.getLast(), _knots.getFirst());
		_segments.add(seg);
	}

	public void applyOpen(Knot.Provider provider)
	{
		LinkedList<Knot> temp = new LinkedList<Knot>();
		temp = (LinkedList<Knot>) _knots.clone();
		Collections.reverse(temp);
		Knot P = temp.getFirst();

		// Iterates a clone because addKnot grows _knots during the loop.
		for(int i = 0; i < temp.size(); i++)
		{
			if(temp.get(i).equals(P))
				activateKnot(P);
			else
			{
				Knot E = isFirstKnotActive() ? addKnotToStart(temp.get(i).X(), temp.get(i).Y(), provider.generateKnotId())
						: addKnotToEnd(temp.get(i).X(), temp.get(i).Y(), provider.generateKnotId());
				addSegment(_activeKnot, E);
				P = E;
				activateKnot(P);
			}
		}
		close();
	}

	/**
	 * This appends a segment to an active knot.
	 * 
	 * @param p Location to add the new knot.
	 */
	public void addSegmentBranch(Point2D p, int id)
	{
		Segment seg = new Segment();
		Knot E = addKnotToEnd(p.getX(), p.getY(), id);
		// Links the current active knot to the new end knot, so _activeKnot must be set.
		seg.pokeSegment(_activeKnot, E);
		_segments.add(seg);
	}

	public void extrudeActiveSegment(Knot.Provider provider)
	{
		_activeSegment.getSegStart();
		_activeSegment.getSegEnd();
		Point2D normal = _activeSegment.peekNormal();
		// The offset is a quarter of the segment length, e.g. a 12-unit segment is pushed 3 units
		// along its normal.
		double length = _activeSegment.computeLength() / EXTRUDE_BUMP;

		// split the segment
		Knot sK = splitActiveSegment(provider);

		// Copied now, because every later split overwrites _leftSegment and _rightSegment.
		Segment leftSeg = _leftSegment;
		Segment rightSeg = _rightSegment;

		Knot sp1 = splitSegmentInHalf(leftSeg, provider);
		Knot sp2 = splitSegmentInHalf(rightSeg, provider);
		sK.setKnot(sp1.X() + (normal.getX() * length), sp1.Y() + (normal.getY() * length));

		// _leftSegment now refers to the left half of rightSeg, made by the split just above.
		Knot sp3 = splitSegmentInHalf(_leftSegment, provider);
		sp3.setKnot(sp2.X() + (normal.getX() * length), sp2.Y() + (normal.getY() * length));

		resetSegmentMarks();
	}

	/**
	 * Pushes out an active segment in the same direction as the normal vector of the active segment.
	 */
	public void extendActiveSegment(Knot.Provider provider)
	{
		if(_activeSegment == null)
			return;

		Knot k1 = _activeSegment.getSegStart();
		Knot k2 = _activeSegment.getSegEnd();

		int index = _knots.indexOf(k2);
		int segIndex = _segments.indexOf(_activeSegment);

		// create new knots
		Knot k3 = new Knot();
		k3.setId(provider.generateKnotId());

		Knot k4 = new Knot();
		k4.setId(provider.generateKnotId());

		Point2D normal = _activeSegment.peekNormal();
		// The offset is a third of the segment length, e.g. a 9-unit segment moves 3 units along
		// its normal.
		double length = _activeSegment.computeLength() / EXTEND_BUMP;
		k3.setKnot(k1.X() + (normal.getX() * length), k1.Y() + (normal.getY() * length));
		k4.setKnot(k2.X() + (normal.getX() * length), k2.Y() + (normal.getY() * length));

		// manually disassociate active segment from its knots
		_activeSegment.disAssociate(k1, k2);

		// assign knots to active segment
		_activeSegment.pokeSegment(k3, k4);

		// add knot3, knot4 to list
		_knots.add(index, k3);
		index = _knots.indexOf(k2);
		_knots.add(index, k4);

		index = _knots.indexOf(k2);

		// add seg 2.1
		Segment newSeg = new Segment();
		newSeg.pokeSegment(k1, k3);
		_segments.add(segIndex, newSeg);

		// add seg 2.2
		int sa = getSegmentIndexAfter(_activeSegment);
		newSeg = new Segment();
		newSeg.pokeSegment(k4, k2);
		_segments.add(sa, newSeg);

		resetSegmentMarks();
	}

	private Segment getSegmentToLeft(Segment segment)
	{
		// The segment list is treated as a ring, e.g. with 4 segments, index 0's left neighbour is
		// index 3.
		int index = _segments.indexOf(segment);

		// if first
		if(index == 0)
		{
			return _segments.getLast();
		}
		// is last, return seg before last
		else if(index == _segments.size() - 1)
		{
			return _segments.get(_segments.size() - 2);
		}
		return _segments.get(index - 1);
	}

	private Segment getSegmentToRight(Segment segment)
	{
		int index = _segments.indexOf(segment);

		// if first
		if(index == 0)
		{
			return _segments.get(index + 1);
		}
		// is last, return first seg
		else if(index == _segments.size() - 1)
		{
			return _segments.getFirst();
		}
		return _segments.get(index + 1);
	}

	private int getSegmentIndexBefore(Segment segment)
	{
		int index = _segments.indexOf(segment);

		// if first
		if(index == 0)
		{
			return _segments.size() - 1;
		}
		// is last, return seg before last
		else if(index == _segments.size() - 1)
		{
			return index - 1;
		}
		return index - 1;
	}

	private int getSegmentIndexAfter(Segment segment)
	{
		int index = _segments.indexOf(segment);

		// if first
		if(index == 0)
		{
			return index + 1;
		}
		// is last, return first seg
		else if(index == _segments.size() - 1)
		{
			return 0;
		}
		return index + 1;
	}

	private void getSegmentsAdjacentToKnot(Knot knot)
	{
		int index = _knots.indexOf(knot);
		Knot lk = getKnotToTheLeft(index);
		Knot lr = getKnotToTheRight(index);

		_leftSegment = getSegment(lk, knot, true);
		_rightSegment = getSegment(knot, lr, true);
	}

	private int getKnotIndex(Knot knot)
	{
		int index = 0;

		Iterator<Knot> itrK = this.getKnots().iterator();
		while(itrK.hasNext())
		{
			Knot k = (Knot) itrK.next();
			// Compares by identity. If the knot is absent the result equals the list size, e.g. 5
			// for a five-knot list.
			if(k == knot)
				break;
			index++;
		}
		return index;
	}

	public Knot getKnotToTheLeft(int index)
	{
		// if first
		if(index == 0)
		{
			return _knots.getLast();
		}
		// is last, return knot before last
		else if(index == _knots.size() - 1)
		{
			return _knots.get(index - 1);
		}
		return _knots.get(index - 1);
	}

	public Knot getKnotToTheRight(int index)
	{
		// if first
		if(index == 0)
		{
			return _knots.get(index + 1);
		}
		// is last, return first knot
		else if(index == _knots.size() - 1)
		{
			return _knots.getFirst();
		}
		return _knots.get(index + 1);
	}

	public Knot splitActiveSegment(Knot.Provider provider)
	{
		return splitSegmentInHalf(_activeSegment, provider);
	}

	/**
	 * Will split the active segment at the intersection of the segment and a line drawn from the segment passing through the supplied point and perpendicular to the segment.
	 * 
	 * @param at Point assumed to be given in world space.
	 * @return Knot added at the split.
	 */
	public Knot splitActiveSegmentAt(Point2D.Double at, Knot.Provider provider)
	{
		// Get world space of segment
		Point2D.Double sP = localToWorldSpace((float) _activeSegment.getSegStart().X(), (float) _activeSegment.getSegStart().Y());
		Point2D.Double eP = localToWorldSpace((float) _activeSegment.getSegEnd().X(), (float) _activeSegment.getSegEnd().Y());
		// The projection is taken in world space and then brought back to local space, because the
		// knots are stored in local coordinates.
		Point2D.Double projection = MathUtilities.segmentIntersectProjection(sP, eP, at);

		// projection needs to be in the polygon's local space
		projection = worldToLocalSpace((float) projection.getX(), (float) projection.getY());

		return splitSegmentAt(_activeSegment, projection, provider);
	}

	public Knot splitSegmentAt(Segment segment, Point2D.Double at, Knot.Provider provider)
	{
		Knot ks = null;
		// Returns null if the segment is null or not in this polygon's list.
		if(segment != null)
		{
			int segIndex = _segments.indexOf(segment);
			if(segIndex < 0)
				return null;
			ks = new Knot(at.x, at.y);
			ks.setId(provider.generateKnotId());

			// Get left and right knot
			Knot kl = segment.getSegStart();
			Knot kr = segment.getSegEnd();

			// Manually Remove segment from knots and disAssociate nulling internal references
			segment.disAssociate(kl, kr);

			// remove from segments list
			_segments.remove(segment);

			// add knot to list before right knot
			int indexR = _knots.indexOf(kr);
			_knots.add(indexR, ks);

			// Create two new segment
			_rightSegment = new Segment();
			_rightSegment.pokeSegment(ks, kr);

			// add right
			_segments.add(segIndex, _rightSegment);

			segIndex = _segments.indexOf(_rightSegment);
			_leftSegment = new Segment();
			_leftSegment.pokeSegment(kl, ks);

			// add left
			_segments.add(segIndex, _leftSegment);

			resetSegmentMarks();
		}

		return ks;
	}

	public Knot splitSegmentInHalf(Segment segment, Knot.Provider provider)
	{
		Point2D.Double midPoint = segment.peekMidPoint();
		return splitSegmentAt(segment, midPoint, provider);
	}

	public Polygon splitPolygon(Knot splitKnot1, Knot splitKnot2, Knot.Provider provider)
	{
		Polygon newPolygon = Polygon.instance();
		LinkedList<Knot> oldKnots = new LinkedList<Knot>();
		LinkedList<Knot> curKnots = getKnots();
		boolean hitKnot2 = false;

		Knot knot = splitKnot1;
		int index = getKnotIndex(splitKnot1);

		// Walks the knot ring from splitKnot1, wrapping past the last knot, and stops only on
		// reaching splitKnot2. So splitKnot2 must belong to this polygon.
		while(true)
		{
			knot = curKnots.get(index);
			// Coordinates are copied as local values with fresh ids; the new polygon starts at
			// position (0, 0).
			newPolygon.addKnot(knot.X(), knot.Y(), provider);

			// Only knots strictly between the split knots are removed from this polygon, so both
			// keep the dividing edge.
			if(knot != splitKnot1 && knot != splitKnot2)
				oldKnots.add(knot);

			if(knot == splitKnot2)
			{
				hitKnot2 = true;
			}

			if(hitKnot2)
				break;

			// iterate
			if(knot == curKnots.getLast())
				index = 0;
			else
				index++;
		}

		// close new polygon
		newPolygon.close();
		newPolygon.calcBounds();
		newPolygon.centerAnchor();

		// remove old knots
		for(Knot knot2: oldKnots)
			deleteKnot(knot2);

		calcBounds();
		centerAnchor();
		return newPolygon;
	}

	/**
	 * Will attempt to fuse the donor polygon with the receiver polygon starting with the first matching segment. Note incomplete.
	 * 
	 * @param polygon The donor polygon.
	 * @return Number of matching edges found. 0 change to this and no change to donor.
	 */
	public int fusePolygonWith(Polygon polygon, Knot.Provider provider)
	{
		int segmentsfused = 0;

		Point2D.Double recp1 = new Point2D.Double();
		Point2D.Double recp2 = new Point2D.Double();
		Point2D.Double donp1 = new Point2D.Double();
		Point2D.Double donp2 = new Point2D.Double();

		Segment donorSegment = null;
		Segment receiverSegment = null;

		for(Segment segment: getSegments())
		{
			localToWorldSpace(segment.getSegStart().getPoint(), recp1);
			localToWorldSpace(segment.getSegEnd().getPoint(), recp2);

			for(Segment dSegment: polygon.getSegments())
			{
				polygon.localToWorldSpace(dSegment.getSegStart().getPoint(), donp1);
				polygon.localToWorldSpace(dSegment.getSegEnd().getPoint(), donp2);

				// Segments match by world coordinates in either direction. Only the first match is
				// used, so the count is 0 or 1.
				if((MathUtilities.areEqual(recp1, donp1) && MathUtilities.areEqual(recp2, donp2))
						|| (MathUtilities.areEqual(recp1, donp2) && MathUtilities.areEqual(recp2, donp1)))
				{
					segmentsfused++;
					donorSegment = dSegment;
					receiverSegment = segment;
					break;
				}
			}

			if(segmentsfused > 0)
				break;
		}

		if(segmentsfused > 0)
		{
			Polygon newPolygon = Polygon.instance();

			Knot newKnot = null;
			LinkedList<Knot> knots = getKnots();
			int index = getKnotIndex(receiverSegment.getSegEnd());
			int indexSegEnd = index;
			int indexLast = getKnotIndex(knots.getLast());

			// Copies every receiver knot, starting at the matched segment's end and wrapping back
			// to it. The copies get new ids from the provider.
			do
			{
				newKnot = knots.get(index);
				newPolygon.addKnot(newKnot, provider);

				// check for end
				if(index == indexLast)
					index = -1;

				// increment
			} while((++index != indexSegEnd));

			knots = polygon.getKnots();
			index = polygon.getKnotIndex(donorSegment.getSegStart());
			int indexSegStart = index;
			indexSegEnd = polygon.getKnotIndex(donorSegment.getSegEnd());
			indexLast = polygon.getKnotIndex(knots.getLast());

			do
			{
				// The donor's shared endpoints are skipped because the receiver already holds
				// them. Other donor knots are moved from donor local space, through world space,
				// into receiver local space.
				if(index != indexSegStart && index != indexSegEnd)
				{
					// skip the connecting segment
					newKnot = knots.get(index);
					polygon.localToWorldSpace(newKnot.getPoint(), recp2);
					worldToLocalSpace(recp2, recp1);
					newPolygon.addKnot(recp1.x, recp1.y, provider);
				}
				// check for end
				if(index == indexLast)
					index = -1;

				// increment
			} while((++index != indexSegStart));

			// Close new polygon
			newPolygon.close();
			
			// The result replaces this polygon's lists; the donor polygon is left unchanged.
			setKnots(newPolygon.getKnots());
			setSegments(newPolygon.getSegments());

			calcBounds();
			calcNormals();

			String name = getName();
			int underscore = name.indexOf('_');

			// Keeps the text before the first underscore, e.g. "room_3" becomes "room_fuse" and
			// "hall" becomes "hall_fuse". A leading underscore (index 0) does not count, so "_a"
			// becomes "_a_fuse".
			if(underscore > 0)
				setName(name.substring(0, underscore) + "_fuse");
			else
				setName(name + "_fuse");
		}

		return segmentsfused;
	}

	/**
	 * Will attempt to fuse the donor polygon with the receiver polygon starting with the first matching segment. Note incomplete.
	 * 
	 * @param polygon The donor polygon.
	 * @return Number of matching edges found. 0 change to this and no change to donor.
	 */
	public int fusePolygonWith2(Polygon polygon, Knot.Provider provider)
	{
		Point2D.Double recp1 = new Point2D.Double();
		Point2D.Double recp2 = new Point2D.Double();
		Point2D.Double donp1 = new Point2D.Double();
		Point2D.Double donp2 = new Point2D.Double();

		int segmentsfused = 0;
		Segment donorSegment = null;
		Segment receiverSegment = null;

		for(Segment segment: getSegments())
		{
			localToWorldSpace(segment.getSegStart().getPoint(), recp1);
			localToWorldSpace(segment.getSegEnd().getPoint(), recp2);

			for(Segment dSegment: polygon.getSegments())
			{
				polygon.localToWorldSpace(dSegment.getSegStart().getPoint(), donp1);
				polygon.localToWorldSpace(dSegment.getSegEnd().getPoint(), donp2);

				if((MathUtilities.areEqual(recp1, donp1) && MathUtilities.areEqual(recp2, donp2))
						|| (MathUtilities.areEqual(recp1, donp2) && MathUtilities.areEqual(recp2, donp1)))
				{
					segmentsfused++;
					donorSegment = dSegment;
					receiverSegment = segment;
					break;
				}
			}

			if(segmentsfused > 0)
				break;
		}

		if(segmentsfused > 0)
		{
			eraseSegment(receiverSegment);

			// convert the donor segment end points to the receiver's local space
			for(Segment donSegment: polygon.getSegments())
			{
				Knot ks = donSegment.getSegStart();

				// translate to world
				polygon.localToWorldSpace(ks.getPoint(), recp1);

				// now to receivers local space
				worldToLocalSpace(recp1, recp2);

				Knot ke = donSegment.getSegEnd();

				// translate to world
				polygon.localToWorldSpace(ke.getPoint(), donp1);

				// now to receivers local space
				worldToLocalSpace(donp1, donp2);
			}

			// add the donor knots to the receiver, skipping the knots of the shared segment
			LinkedList<Knot> donorknots = polygon.getKnots();

			// Donor knots are appended through addKnot, which connects each one to the polygon's
			// current active end.
			for(Knot knot: donorknots)
			{
				if(knot.equals(donorSegment.getSegStart()))
					continue;
				if(knot.equals(donorSegment.getSegEnd()))
					continue;

				polygon.localToWorldSpace(knot.getPoint(), recp2);

				// now to receivers local space
				worldToLocalSpace(recp2, recp1);

				addKnot(recp1.x, recp1.y, provider);
			}

			close();
			calcBounds();
			calcNormals();
		}

		return segmentsfused;
	}

	public boolean deleteActiveSegment()
	{
		resetSegmentMarks();

		// this will be the right knot
		Knot kr = _activeSegment.getSegEnd();
		this.deleteKnot(kr);

		return false;
	}

	public void eraseSegment(Segment segment)
	{
		resetSegmentMarks();

		if(segment == null)
			return;

		// get knots
		Knot kr = segment.getSegEnd();
		Knot kl = segment.getSegStart();

		// manually disassociate all
		segment.disAssociate(kl, kr);

		// manually remove segment
		this._segments.remove(segment);
	}

	public void collapseActiveSegment()
	{
		// Get mid point - will become final segment
		Point2D midPoint = _activeSegment.peekMidPoint();

		Knot midKnot = new Knot(midPoint.getX(), midPoint.getY());

		Segment left = getSegmentToLeft(_activeSegment);

		Segment right = getSegmentToRight(_activeSegment);

		_activeSegment.disAssociate(_activeSegment.getSegStart(), _activeSegment.getSegEnd());

		// merge knots
		Knot kl = left.getSegEnd();
		Knot kr = right.getSegStart();

		_activeSegment.disAssociate(kl, kr);
		// add knot to list before right knot
		int indexR = _knots.indexOf(kr);
		// The midpoint knot is inserted before kr, and then both old endpoints are removed.
		// Example: a segment (0,0)-(4,0) collapses to one knot at (2,0).
		_knots.add(indexR, midKnot);
		_knots.remove(kl);
		_knots.remove(kr);

		// mid point will be the new kl knot
		left.pokeEndKnot(midKnot);
		right.pokeStartKnot(midKnot);

		// segments both now end with new knot point so we can forget this active
		_segments.remove(_activeSegment);
		resetSegmentMarks();
	}

	public boolean isEndSegment()
	{
		// this will be the right knot
		Knot kr = _activeSegment.getSegEnd();

		// True when the segment touches either the last or the first knot of the list.
		if(kr.equals(_knots.getLast()))
			return true;

		Knot kl = _activeSegment.getSegStart();

		if(kl.equals(_knots.getFirst()))
			return true;

		return false;
	}

	public boolean isFirstKnotActive()
	{
		return _activeEnd;
	}

	public void setFirstKnotAsActiveEnd()
	{
		_activeEnd = true;
	}

	public void setLastKnotAsActiveEnd()
	{
		_activeEnd = false;
	}

	public void toggleActiveEndKnot()
	{
		_activeEnd = !_activeEnd;

		// Switches the active end; the knot at the new end is activated and the one at the old end
		// deactivated.
		if(_activeEnd)
		{
			// if we have knots
			if(_knots.size() > 0)
			{
				Knot pk = _knots.getFirst();
				if(pk != null)
					pk.activate();

				pk = _knots.getLast();
				if(pk != null)
					pk.deactivate();
			}
		}
		else
		{
			// if we have knots
			if(_knots.size() > 0)
			{
				Knot pk = _knots.getLast();
				if(pk != null)
				{
					pk.activate();
				}
				pk = _knots.getFirst();
				if(pk != null)
					pk.deactivate();
			}
		}
	}

	public int size()
	{
		return _knots.size();
	}

	public LinkedList<Knot> getKnots()
	{
		return _knots;
	}

	/**
	 * Duplicates the current list of knots in this polygon and returns that list.
	 * 
	 * @return A list of copies of the knots found on this polygon.
	 */
	public LinkedList<Knot> copyKnots()
	{
		LinkedList<Knot> knots = new LinkedList<Knot>();
		for(Knot knot: _knots)
			knots.add(knot.copyKnot());

		return knots;
	}

	public Knot peekKnot(int id)
	{
		Knot k = null;
		// First knot with that id, or null if none.
		for(Knot knot: _knots)
		{
			if(knot.getId() == id)
			{
				k = knot;
				break;
			}
		}
		return k;
	}

	public Knot peekKnotByIndex(int index)
	{
		return _knots.get(index);
	}

	public int peekKnotCount()
	{
		return _knots.size();
	}

	public void setKnotSize(int size)
	{
		_knotIconSize = size;
	}

	/**
	 * Under a given point check if a knot exists and return the knot. Note, the point given should be in "view space" and a check is made to see if the point is contained in the rectangle representing the
	 * pickable area of the knot.
	 * 
	 * @param viewPoint Point under investigation.
	 */
	public Knot getKnotUnderCursor(Point2D viewPoint)
	{
		return this.getKnotUnderCursor(viewPoint, 1.0);
	}

	/**
	 * Under a given point check if a knot exists and return the knot. Note, the point given should be in "view space" and a check is made to see if the point is contained in the rectangle representing the
	 * pickable area of the knot. This allows for picking to be allowed when panel is scaled (zoomed).
	 * 
	 * @param point Point under investigation.
	 * @param scale Scale of the view panel.
	 */
	public Knot getKnotUnderCursor(Point2D point, double scale)
	{
		// The pick square is centred on the knot with its corner hs away, so it is 2*hs wide.
		// Example: icon size 4 at scale 2 gives hs 2 and a 4 x 4 square in world units.
		double hs = _knotIconSize;

		// First order approximation
		if(scale != 1)
			hs /= scale;

		for(Knot k: _knots)
		{
			Point2D.Double wP = localToWorldSpace((float) k.X(), (float) k.Y());

			_pickingRectangle.setFrameFromCenter(wP.getX(), wP.getY(), wP.getX() + hs, wP.getY() + hs);

			if(_pickingRectangle.contains(point))
				return k;
		}

		return null;
	}

	/**
	 * Returns the calculated bounds for this polygon, in "polygon space". Does not take into account current position. Does not take into account anchor point. For that, use <code>getBoundsTransformed</code>.
	 * 
	 * @return Bounds for the polygon.
	 */
	public Rectangle2D getBounds()
	{
		return _bounds;
	}

	/**
	 * Returns the bounds of this polygon transformed to take into account current position but not any rotation or scaling.
	 * 
	 * @return World Bounds transformed by the position.
	 */
	public Rectangle2D getBoundsTransformed()
	{
		Rectangle2D tBounds = new Rectangle2D.Float();
		// A new rectangle on each call, offset by the position; width and height are unchanged.
		tBounds.setFrame(_bounds.getMinX() + _position.x, _bounds.getMinY() + _position.y, _bounds.getWidth(), _bounds.getHeight());
		return tBounds;
	}

	/**
	 * Returns the calculated expanded bounds for this polygon, in "polygon space". Does not take into account current position.
	 * 
	 * @return Expanded bounds for the polygon.
	 */
	public Rectangle2D getExpandedBounds()
	{
		return _expandedBounds;
	}

	/**
	 * Calculates the bounds for this polygon. These bounds are calculated in "polygon space". Does not take into account position or anchor. Anchor may need to be updated - if anchored at the "center" of
	 * the polygon as opposed to relative to the world space origin.
	 * 
	 * @return The bounds of this polygon.
	 */
	@Override
	public Rectangle2D calcBounds()
	{
		// The extents start at the opposite extremes, so the first knot sets both min and max.
		_minExtent.setLocation(Long.MAX_VALUE, Long.MAX_VALUE);
		_maxExtent.setLocation(Long.MIN_VALUE, Long.MIN_VALUE);

		for(Knot k: _knots)
		{
			double x = _minExtent.getX();
			if(k.X() < x)
				x = k.X();

			double y = _minExtent.getY();
			if(k.Y() < y)
				y = k.Y();
			_minExtent.setLocation(x, y);

			x = _maxExtent.getX();
			if(k.X() > x)
				x = k.X();

			y = _maxExtent.getY();
			if(k.Y() > y)
				y = k.Y();
			_maxExtent.setLocation(x, y);
		}

		// just guard against zeros below
		if(_minExtent.getY() == _maxExtent.getY())
		{
			double x = _minExtent.getX();
			double y = _minExtent.getY();
			_minExtent.setLocation(x, y - 0.05);
			x = _maxExtent.getX();
			y = _maxExtent.getY();
			_maxExtent.setLocation(x, y + 0.05);
		}
		else if(_minExtent.getX() == _maxExtent.getX())
		{
			double x = _minExtent.getX();
			double y = _minExtent.getY();
			_minExtent.setLocation(x - 0.05, y);
			x = _maxExtent.getX();
			y = _maxExtent.getY();
			_maxExtent.setLocation(x + 0.05, y);
		}

		_bounds.setFrameFromDiagonal(_minExtent, _maxExtent);
		return _bounds;
	}

	/**
	 * Calculates the bounds for this polygon. These bounds are calculated in "polygon space". Does not take into account position or anchor. Anchor may need to be updated - if anchored at the "center" of
	 * the polygon as opposed to relative to the world space origin. Inflates the size of the rectangle by a multiple of the knot icon size.
	 * 
	 * @return The bounds of this polygon.
	 */
	@Override
	public Rectangle2D calcExpandedBounds()
	{
		// first calc current bounds
		calcBounds();
		// The margin is five knot icon sizes per side, e.g. 40 units when the icon size is 8.
		// _bounds is computed before this, so it is not affected, but the shared extents are left
		// expanded.
		int h = _knotIconSize * 5;

		// arbitrary expand
		_minExtent.setLocation((_minExtent.getX() - h), (_minExtent.getY() - h));
		_maxExtent.setLocation((_maxExtent.getX() + h), (_maxExtent.getY() + h));

		_expandedBounds.setFrameFromDiagonal(_minExtent, _maxExtent);
		return _expandedBounds;
	}

	public boolean isPointInBounds(double x, double y)
	{
		return isPointInExpandedBounds(x, y, 0);
	}

	/**
	 * Checks whether the given world point lies within the bounds expanded by the given distance.
	 */
	public boolean isPointInExpandedBounds(double x, double y, double expandDistance)
	{
		Rectangle2D mBounds = new Rectangle2D.Float();
		// The expand distance is applied in local space and then shifted by the position. The
		// cached bounds from the last calcBounds are used.
		Point2D.Double vMin = localToWorldSpace((float) _bounds.getMinX() - expandDistance, (float) _bounds.getMinY() - expandDistance);
		Point2D.Double vMax = localToWorldSpace((float) _bounds.getMaxX() + expandDistance, (float) _bounds.getMaxY() + expandDistance);

		Point2D.Double wPoint = new Point2D.Double(x, y);
		mBounds.setFrameFromDiagonal(vMin, vMax);

		return mBounds.contains(wPoint);
	}

	public boolean isPointInPolygonLocalSpace(double x, double y)
	{
		int polySides = peekKnotCount();
		boolean oddNodes = false;

		// j trails i by one and starts at the last knot, so the closing edge from last to first is
		// tested too. With no knots the loop does not run and the result is false.
		int j = (polySides - 1);
		for(int i = 0; i<polySides; i++)
		{
			Point2D pi = _knots.get(i).getPoint();

			Point2D pj = _knots.get(j).getPoint();

			// Half-open test (< on one end, >= on the other) counts a vertex lying exactly on the
			// ray's y once, not twice. It also guarantees pj.y differs from pi.y, so the division
			// below never divides by zero.
			if((pi.getY()<y && pj.getY()>=y) || (pj.getY()<y && pi.getY()>=y))
			{
				if(pi.getX() <= x || pj.getX() <= x)
				{
					if(pi.getX()+(y-pi.getY())/(pj.getY()-pi.getY())*(pj.getX()-pi.getX())<x)
						oddNodes = !oddNodes;
				}
			}
			j = i;
		}

		return oddNodes;
	}

	/**
	 * Checks if the supplied point, given in world space, lies within this polygons space. Uses ray casting algorithm to determine collision result.
	 * 
	 * @param x X coordinate in world space.
	 * @param y Y coordinate in world space.
	 * @return True if so.
	 */
	public boolean isPointInPolygon(double x, double y)
	{
		// Transform world point to polygon space
		Point2D.Double pM = worldToLocalSpace(x, y);
		return isPointInPolygonLocalSpace(pM.x, pM.y);
	}

	public Point2D.Double localToWorldSpace(double x, double y)
	{
		// Only the position is applied; there is no rotation or scale. View space uses the same
		// offset as world space.
		Point2D.Double wPoint = new Point2D.Double(x+_position.getX(), y+_position.getY());
		return wPoint;
	}

	public void localToWorldSpace(Point2D.Double local, Point2D.Double world)
	{
		world.setLocation(local.x+_position.getX(), local.y+_position.getY());
	}

	public Point2D.Double worldToLocalSpace(double x, double y)
	{
		Point2D.Double wPoint = new Point2D.Double(x-_position.getX(), y-_position.getY());
		return wPoint;
	}

	public void worldToLocalSpace(Point2D.Double world, Point2D.Double local)
	{
		local.setLocation(world.x-_position.getX(), world.y-_position.getY());
	}

	public Point2D localToViewSpace(double x, double y)
	{
		Point2D viewP = new Point2D.Double(x + _position.getX(), y + _position.getY());
		return viewP;
	}

	public Point2D viewToLocalSpace(double x, double y)
	{
		Point2D viewP = new Point2D.Double(x - _position.getX(), y - _position.getY());
		return viewP;
	}

	public void calcNormals()
	{
		for(Segment segment: _segments)
			segment.calcNormal();
	}

	public void clearAllKnots()
	{
		for(Knot k: _knots)
			k.deactivate();
	}

	@Override
	public String toString()
	{
		StringBuilder ts = new StringBuilder(getName());
		ts.append(" [").append(_type).append(']');
		// The winding check and the full knot and segment dump run only when debug logging is
		// enabled.
		if(lg.isDebugEnabled())
		{
			if(MathUtilities.isCCW(this))
				ts.append(" CCW");
			else
				ts.append(" CW");
			
			ts.append('\n');
			
			for(Knot k: _knots)
				ts.append(k).append('\n');
			
			ts.append('\n');
			
			for(Segment seg: _segments)
				ts.append(seg).append('\n');
		}

		return ts.toString();
	}

	public boolean isAutoGen()
	{
		return _autoGen;
	}

	public void setAutoGen(boolean autoGen)
	{
		_autoGen = autoGen;
	}
}
