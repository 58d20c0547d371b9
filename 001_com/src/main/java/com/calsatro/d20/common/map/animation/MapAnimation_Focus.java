/*
 * Draws a circle in one colour around a copied map point. The radius, counted in half cells, drops
 * by one on each decay call until it reaches one, and is turned into pixels from the view's zoom
 * on every paint.
 */
package com.calsatro.d20.common.map.animation;

import com.calsatro.d20.common.map.GenericMapView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

/**
 * A ring of the given colour shrinking onto a point of the map.
 */
public class MapAnimation_Focus extends MapAnimation_Abstract {
	private static final long serialVersionUID = -5209437823287394815L;

	private static final int MAX_RADIUS = 4;

	private final Point2D.Double _at;
	private final Color _color;
	/**
	 * In half cells, since paintImmediate multiplies it by the pixels per cell and divides by two.
	 */
	private int _radius = MAX_RADIUS;

	public MapAnimation_Focus(Point2D.Double at, Color color) {
		_at = new Point2D.Double(at.x, at.y);
		_color = color;
	}

	@Override
	public void recognizeDecay(int millisToDecay) {
		super.recognizeDecay(millisToDecay);
		if (_radius > 1)
			_radius--;
	}

	@Override
	public void paintImmediate(Graphics g, Dimension size) {
		Graphics2D g2 = (Graphics2D) g.create();
		GenericMapView mapView = accessMapView();
		Point2D.Double p = mapView.mapFromWorldToView(_at);
		// With 32 pixels per cell, a radius of 4 gives 64 pixels (two cells), and a radius of 1
		// gives 16.
		int r = mapView.accessState().getPixelsPerCell() * _radius / 2;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(3f));
		g2.setColor(_color);
		g2.drawOval((int) p.x - r, (int) p.y - r, r * 2, r * 2);
		g2.dispose();
	}
}
