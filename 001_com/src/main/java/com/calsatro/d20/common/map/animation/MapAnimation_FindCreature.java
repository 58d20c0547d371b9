/*
 * Draws up to MAX_RINGS yellow rings around a copy of the creature's footprint. The count drops by
 * one on each decay call, whatever time it reports, and never goes below one. The spacing and pen
 * are computed again from the view's current zoom on each paint.
 */
package com.calsatro.d20.common.map.animation;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.map.GenericMapView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

/**
 * Rings closing in on a creature's footprint, to show where it is.
 */
public class MapAnimation_FindCreature extends MapAnimation_Abstract {
	private static final long serialVersionUID = 6446659632812643869L;

	private static final int MAX_RINGS = 4;

	private final Rectangle _footprint;
	/**
	 * Starts at MAX_RINGS; recognizeDecay lowers it and paintImmediate draws this many rings.
	 */
	private int _rings = MAX_RINGS;

	public MapAnimation_FindCreature(AbstractCreatureInPlay creature) {
		// A copy, so the rings stay put if the creature moves.
		_footprint = new Rectangle(creature.getFootprint());
	}

	@Override
	public void recognizeDecay(int millisToDecay) {
		super.recognizeDecay(millisToDecay);
		if (_rings > 1)
			_rings--;
	}

	@Override
	public void paintImmediate(Graphics g, Dimension size) {
		Graphics2D g2 = (Graphics2D) g.create();
		GenericMapView mapView = accessMapView();
		Rectangle bounds = mapView.getFootprintBounds(_footprint);
		int pixelsPerCell = mapView.accessState().getPixelsPerCell();

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(3f));
		g2.setColor(Color.YELLOW);
		// The outermost ring starts MAX_RINGS cells out and each step pulls it one cell closer.
		for (int ring = 1; ring <= _rings; ring++) {
			// With 4 rings and 32 pixels per cell, ring 1 grows by 3 * 32 + 8 = 104 pixels and
			// ring 4 by 8; after three decays only the 8-pixel ring is left.
			int grow = pixelsPerCell * (_rings - ring) + pixelsPerCell / 4;
			g2.drawOval(bounds.x - grow, bounds.y - grow, bounds.width + grow * 2, bounds.height + grow * 2);
		}
		g2.dispose();
	}
}
