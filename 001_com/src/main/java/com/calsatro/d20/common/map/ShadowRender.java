/*
 * Static helpers that draw fog-of-war polygons and lights onto a Graphics2D, using a SpaceMap to
 * turn world coordinates into view and pixel coordinates. drawFOW joins the visible areas of all
 * visible lights from the ShadowCaster. For each polygon it builds the outline with applyPolygon,
 * shifts the graphics to the polygon's pixel translation, then fills and outlines it, cutting the
 * lit area out of shadowing masks and doors. drawFOWLite draws only the outlines. Both restore the
 * caller's transform, stroke and color before drawLights runs.
 */
package com.calsatro.d20.common.map;

import com.calsatro.d20.common.geometry.Knot;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.geometry.Segment;
import com.calsatro.d20.common.geometry.ShadowCaster;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

public class ShadowRender {
	private static final Logger lg = Logger.getLogger(ShadowRender.class);

	public static final void drawFOW(Graphics2D g2, ShadowCaster shadows,
			List<Polygon> polys, List<Light> lights, SpaceMap map,
			ColorProvider fill, ColorProvider segment, boolean decorateEdges, boolean clipOutline) {

		// A single path is reused for every polygon, and applyPolygon resets it. pt is scratch
		// space for subtractFrom, and the saved transform, stroke and color are restored at the
		// end.
		GeneralPath shape = new GeneralPath();
		AffineTransform pt = new AffineTransform();
		AffineTransform at = g2.getTransform();
		Stroke s = g2.getStroke();
		Color c = g2.getColor();

		g2.setStroke(new BasicStroke(3f));

		// Union of the visible area of each visible light; with no lights it stays empty, so
		// shadow polygons are filled whole.
		Area totalVisible = new Area();
		if (lights != null) {
			for (Light light : lights) {
				if (!light.isVisible())
					continue;

				totalVisible.add(shadows.peekVisibleArea(light));
			}
		}

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		if (null != polys) {
			for (Polygon polygon : polys) {
				if (polygon.isInEditMode())
					continue;

				applyPolygon(polygon, shape, map);

				Point2D t = polygon.getTranslation();
				Point2D.Double wt = map.mapFromWorldToPixel(t.getX(), t.getY());

				Shape fillShape;
				// subtractFrom shifts the shape to its pixel position, removes the lit area and
				// shifts it back, so the fill still lines up after the graphics translate below.
				if (polygon.isShadow() && (polygon.isMask() || polygon.isDoor())) {
					Area sub = subtractFrom(shape, pt, totalVisible, wt);
					fillShape = sub;

					g2.setColor(fill.apply(polygon));
				} else {
					// Edge polygons, and polygons whose fill color is null, get no fill and can
					// only be outlined.
					if (!polygon.isEdge()) {
						final Color color = fill.apply(polygon);
						if (null != color) {
							g2.setColor(color);
							fillShape = shape;
						} else
							fillShape = null;
					} else {
						fillShape = null;
					}
				}

				// The path holds the knots without the polygon's own translation, so the graphics
				// is shifted by it here.
				g2.translate(wt.getX(), wt.getY());
				if (null != fillShape)
					g2.fill(fillShape);

				final Color segmentColor = segment.apply(polygon);
				if (null != segmentColor
						&& (!polygon.isEdge() || decorateEdges)) {
					g2.setColor(segmentColor);
					// Only the part of the stroke inside the fill shape is drawn; with a null
					// fillShape, setClip(null) removes clipping and the whole outline shows. The
					// previous clip is put back afterwards.
					if (clipOutline) {
						Shape clip = g2.getClip();
						g2.setClip(fillShape);
						g2.draw(shape);
						g2.setClip(clip);
					} else {
						g2.draw(shape);
					}
				}

				// Resetting to the transform saved on entry keeps each polygon's translate from
				// adding up.
				g2.setTransform(at);
			}
		}

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);

		g2.setTransform(at);
		g2.setStroke(s);
		g2.setColor(c);

		drawLights(g2, lights, map, shadows);
	}
	
	public static void drawNormals(Graphics2D g2, List<Polygon> polys,
			SpaceMap map) {
	}
	
	private static void drawNormal(Graphics2D g2, Polygon polygon, SpaceMap map) {
	}
	
	/**
	 * Rebuilds shape as a closed path through the first segment's start knot and every segment's
	 * end knot, each converted with mapFromWorldToView and shifted by the offset; segments without
	 * an end knot are skipped. If the first start knot is null, the path holds only closePath, and
	 * an empty segment list makes getFirst throw.
	 */
	private static void applyPolygon(Polygon polygon, GeneralPath shape, SpaceMap map, Supplier<Point2D.Double> offsetSupply){
		LinkedList<Segment> segments = polygon.getSegments();
		shape.reset();
		Segment segF = segments.getFirst();
		Knot ks = segF.getSegStart();
		if (ks != null) {
			Point2D.Double offset = offsetSupply.get();
			Point2D.Double mks = map.mapFromWorldToView(ks.getPoint());
			shape.moveTo(mks.x + offset.x, mks.y + offset.y);

			for (Segment segment : segments) {
				Knot ke = segment.getSegEnd();
				if (ke == null)
					continue;

				Point2D.Double mke = map.mapFromWorldToView(ke.getPoint());
				shape.lineTo(mke.x + offset.x, mke.y + offset.y);
			}

		}
		shape.closePath();
	}
	
	/**
	 * Zero offset for the public applyPolygon, so the path stays free of the polygon's translation
	 * and callers apply it themselves.
	 */
	private static final Point2D.Double NO_OFFSET = new Point2D.Double(0,0);
	private static final Supplier<Point2D.Double> NO_OFFSET_SUPPLY = ()->{return NO_OFFSET;};
	
	public static void applyPolygon(Polygon polygon, GeneralPath shape, SpaceMap map) {
		applyPolygon(polygon, shape, map, NO_OFFSET_SUPPLY);
	}
	
	/**
	 * Unlike applyPolygon, bakes the polygon's pixel translation into each point, giving a shape
	 * already in place.
	 */
	public static GeneralPath buildPolygon(Polygon polygon, SpaceMap map){
		GeneralPath shape = new GeneralPath();
		applyPolygon(polygon, shape, map, ()->{
			Point2D.Double t = polygon.getTranslation();
			return map.mapFromWorldToPixel(t.getX(), t.getY());
		});
		return shape;
	}

	public static Area subtractFrom(Shape shape, AffineTransform pt,
			Area toSubtract, Point2D.Double wt) {
		// Moves the shape by wt (no move if wt is null), subtracts, then applies the inverse so
		// the result is back in the shape's own coordinates. For example, with wt (10,20) a square
		// at the origin is tested against the lit area at (10,20). pt is overwritten. A pure
		// translation is always invertible.
		Area sub = new Area(shape);
		pt.setToIdentity();
		if (null != wt)
			pt.translate(wt.getX(), wt.getY());
		sub.transform(pt);
		/*
		 * Subtract while translated, then translate back with the inverse.
		 */
		sub.subtract(toSubtract);

		try {
			pt.invert();
		} catch (NoninvertibleTransformException e) {
			lg.warn("Failed to invert", e);
		}
		sub.transform(pt);
		return sub;
	}

	static Area buildNegativeAreaInPixelSpace(Dimension mapSize,
			List<Polygon> polys, SpaceMap spaceMap) {
		/*
		 * Create map overlap shape as though the map is at 0,0
		 */
		Point2D.Double mapLR = new Point2D.Double(mapSize.getWidth(), mapSize.getHeight());
		Point2D.Double pmapLR = spaceMap.mapFromWorldToPixel(mapLR.x, mapLR.y);
		Point2D.Double mapUL = new Point2D.Double(0,0);
		Point2D.Double pmapUL = spaceMap.mapFromWorldToPixel(mapUL.x, mapUL.y);
		// Starts at the pixel form of (0,0) and uses the pixel form of the lower-right corner as
		// width and height.
		Rectangle2D.Double mapRect = new Rectangle2D.Double(pmapUL.x, pmapUL.y, pmapLR.x, pmapLR.y);
		Area mapOverlapShape = new Area( mapRect );

		/*
		 * Transform map overlap shape to view space
		 */
		Point2D.Double vmapUL = spaceMap.mapFromWorldToView(mapUL);
		// Shifts the rectangle by the view position of the map origin; aft is reused for each
		// polygon below.
		AffineTransform aft = new AffineTransform();
		aft.setToIdentity();
		aft.translate(vmapUL.x, vmapUL.y);
		mapOverlapShape.transform(aft);

		/*
		 * If nothing else to subtract, return now
		 */
		if( polys.isEmpty() )
			return mapOverlapShape;

		/*
		 * Now we need shapes for the polygons
		 */
		GeneralPath shape = new GeneralPath();
		Area totalPolyShape = new Area();
		for (Polygon polygon : polys) {

			// Each outline is moved by its pixel translation and merged into one area, so
			// overlapping polygons are subtracted only once.
			applyPolygon(polygon, shape, spaceMap);
			
			Area aShape = new Area(shape);
			
			Point2D.Double t = polygon.getTranslation();
			Point2D.Double pxt = spaceMap.mapFromWorldToPixel(t.x, t.y);
			
			/*
			 * Move the poly to the exact spot on the map (in pixels)
			 */
			aft.setToIdentity();
			aft.translate(pxt.x, pxt.y);
			aShape.transform(aft);
			/*
			 * Add the poly shape to the shape to subtract later
			 */
			totalPolyShape.add(aShape);
		}
		/*
		 * Subtract the shapes for the poly from the shape that overlaps the map.
		 */
		mapOverlapShape.subtract(totalPolyShape);
		
		return mapOverlapShape;
	}

	/**
	 * Same setup as drawFOW, but it only outlines polygons, with no fill and no clip.
	 */
	public static final void drawFOWLite(Graphics2D g2, ShadowCaster shadows,
			List<Polygon> polys, List<Light> lights, SpaceMap map,
			ColorProvider fill, ColorProvider segment, boolean decorateEdges, boolean clipOutline) {

		GeneralPath shape = new GeneralPath();
		AffineTransform pt = new AffineTransform();
		AffineTransform at = g2.getTransform();
		Stroke s = g2.getStroke();
		Color c = g2.getColor();

		g2.setStroke(new BasicStroke(3f));

		Area totalVisible = new Area();
		if (lights != null) {
			for (Light light : lights) {
				if (!light.isVisible())
					continue;

				totalVisible.add(shadows.peekVisibleArea(light));
			}
		}

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		if (null != polys) {
			for (Polygon polygon : polys) {
				if (polygon.isInEditMode())
					continue;

				applyPolygon(polygon, shape, map);

				Point2D t = polygon.getTranslation();
				Point2D.Double wt = map.mapFromWorldToPixel(t.getX(), t.getY());

				g2.translate(wt.getX(), wt.getY());

				final Color segmentColor = segment.apply(polygon);
				if (null != segmentColor
						&& (!polygon.isEdge() || decorateEdges)) {
					g2.setColor(segmentColor);
					g2.draw(shape);
				}

				g2.setTransform(at);
			}
		}

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);

		g2.setTransform(at);
		g2.setStroke(s);
		g2.setColor(c);

		drawLights(g2, lights, map, shadows);
	}
	
	public static final void drawLights(Graphics2D g2,
			List<Light> lights, SpaceMap map, ShadowCaster shadows) {
		// Returns before touching the graphics for a null or empty list; otherwise each visible
		// light draws itself, and the transform, stroke and color are restored so changes made by
		// a light's draw do not reach the caller.
		if (lights == null || lights.size() == 0)
			return;

		AffineTransform at = g2.getTransform();
		Stroke s = g2.getStroke();
		Color c = g2.getColor();
		for (Light light : lights) {
			if (!light.isVisible())
				continue;

			light.draw(g2, map, shadows);
		}
		g2.setTransform(at);
		g2.setStroke(s);
		g2.setColor(c);
	}
}
