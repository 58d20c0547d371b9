package com.calsatro.d20.common.geometry;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

/**
 * Makes loaded fog-of-war polygons fit for shadow casting: segments that lost a knot are dropped and
 * the normals and bounds, which are not always saved, are recomputed. Each polygon instance is looked
 * at once; the editing tools keep polygons consistent afterwards.
 */
public final class ShadowRepair
{
	private static final Logger lg = Logger.getLogger(ShadowRepair.class);

	/**
	 * Weak keys, so polygons held nowhere else drop out. Synchronized for concurrent callers.
	 */
	private final Map<Polygon, Boolean> _checked = Collections.synchronizedMap(new WeakHashMap<>());

	public ShadowRepair()
	{
	}

	public void repair(List<Polygon> polygons)
	{
		if(null == polygons)
			return;

		for(Polygon polygon: polygons)
			repair(polygon);
	}

	/**
	 * @return true if the polygon needed mending.
	 */
	public boolean repair(Polygon polygon)
	{
		// put returns the earlier value, so one step marks the polygon and tells whether it was
		// seen; later calls return false.
		if(null != _checked.put(polygon, Boolean.TRUE))
			return false;

		boolean mended = false;
		Iterator<Segment> i = polygon.getSegments().iterator();
		while(i.hasNext())
		{
			Segment segment = i.next();
			if(null == segment.getSegStart() || null == segment.getSegEnd())
			{
				i.remove();
				mended = true;
			}
		}

		if(mended)
			lg.info("Dropped broken segments of " + polygon.getName());

		// Bounds come from the knots, so a polygon without knots keeps its old bounds.
		if(!polygon.getKnots().isEmpty())
			polygon.calcBounds();
		// Normals are recomputed even when no segment was dropped.
		polygon.calcNormals();
		return mended;
	}
}
