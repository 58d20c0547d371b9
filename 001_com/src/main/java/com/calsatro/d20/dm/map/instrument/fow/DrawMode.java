/*
 * Turns clicks into a new fog-of-war polygon. Each press stores a grid-snapped point in map cells
 * in _points. Every paint converts these points to view pixels and joins them with an orange line
 * that runs on to the mouse. close hands the points to a Polygon, adds it to the map's fog-of-war
 * list and makes it active. Escape, exit and close each empty the list, so a half-drawn outline
 * never outlives the mode.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.lf.HTMLBuilder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Draws a new region knot by knot: each click adds a knot, a double click or Enter closes the
 * region (three knots at least), Backspace takes the last knot back. New regions hide what they
 * cover until shown.
 */
final class DrawMode extends ModeBase {
	/**
	 * Knots in map cells, in click order.
	 */
	private final List<Point2D.Double> _points = new ArrayList<>();

	DrawMode(MapInstrument_FogOfWar instrument) {
		super(instrument);
	}

	@Override
	public String getName() {
		return "Draw";
	}

	@Override
	protected String defineAdditionalDetail() {
		return "Click to place knots; double click or Enter closes the Region.";
	}

	@Override
	protected void finishShowDropbarMessage(HTMLBuilder html) {
		html.ulOn();
		html.li().append("Backspace - Take back the last knot");
		html.li().append("P - Snap to the grid");
		html.li().append("<b><font color=#F7FE2E>H</font></b> - Cycle to Paint Mode.");
		html.ulOff();
	}

	@Override
	public boolean peekShowPolygonTable() {
		return true;
	}

	@Override
	public void exit() {
		super.exit();
		_points.clear();
	}

	@Override
	public void leftPress(MouseEvent me) {
		super.leftPress(me);
		if (null == accessMap())
			return;

		// The first press of a double click has already added its knot, so the second press closes
		// the region instead of adding the same point again.
		if (me.getClickCount() > 1) {
			close();
			return;
		}
		// peekWorldAt was just set by super.leftPress. With grid snapping on, a click at (2.4,
		// 3.6) becomes the knot (2, 4).
		_points.add(snap(peekWorldAt()));
		repaintInstrument();
	}

	@Override
	public void mouseMove(MouseEvent me) {
		super.mouseMove(me);
		// Repaints only while drawing, to move the line that runs from the last knot to the mouse.
		if (!_points.isEmpty())
			repaintInstrument();
	}

	/**
	 * With no knots, false lets the cancel go on to the instrument.
	 */
	@Override
	public boolean interceptCancel() {
		if (_points.isEmpty())
			return false;
		_points.clear();
		repaintInstrument();
		return true;
	}

	@Override
	public boolean action(KeyStroke key) {
		if (key.equals(HotKeys.ksENTER)) {
			close();
			return true;
		}
		// With no knots, Backspace falls through to ModeBase.action, where it deletes the selected
		// polygons.
		if (key.equals(HotKeys.ksBACKSPACE) && !_points.isEmpty()) {
			_points.remove(_points.size() - 1);
			repaintInstrument();
			return true;
		}
		if (key.equals(HotKeys.ksTOGGLE_MODE)) {
			setMode(_instrument.getPaintMode());
			return true;
		}
		return super.action(key);
	}

	/**
	 * The knots drawn become a hidden mask region of the map, which is then selected.
	 */
	private void close() {
		DMMapModel map = accessMap();
		// With fewer than three knots nothing happens and the knots stay, so drawing can go on.
		if (null == map || _points.size() < 3) {
			return;
		}

		Polygon polygon = Polygon.instance();
		for (Point2D.Double p : _points)
			polygon.addKnot(p.x, p.y, map);
		polygon.close();
		polygon.setType(Polygon.Types.MASK);
		// Hidden from the start, so the region covers the map until it is shown.
		polygon.setVisible(false);
		polygon.calcBounds();
		polygon.calcNormals();
		polygon.centerAnchor();
		map.getFOWPolygons().add(polygon);
		_points.clear();

		// The new polygon becomes active. recognizeMapChanged then resets the hidden space,
		// recomputes shadows and updates the console.
		_instrument.setActivePolygonNoModeSwitch(polygon);
		recognizeMapChanged();
	}

	@Override
	public void draw(Graphics2D g2) {
		super.draw(g2);
		if (_points.isEmpty())
			return;

		Stroke stroke = g2.getStroke();
		g2.setStroke(new BasicStroke(2f));
		g2.setColor(Color.ORANGE);
		Point2D.Double prior = null;
		for (Point2D.Double p : _points) {
			// Knots are kept in map cells and mapped to view pixels on each paint, so zoom and
			// scroll apply. Each knot is a 6-pixel square centred on it.
			Point2D.Double v = accessMapView().mapFromWorldToView(p);
			g2.fillRect((int) v.x - 3, (int) v.y - 3, 6, 6);
			if (null != prior)
				g2.drawLine((int) prior.x, (int) prior.y, (int) v.x, (int) v.y);
			prior = v;
		}
		// prior is not null here, because the list was checked to be non-empty.
		if (null != _mouseAt)
			g2.drawLine((int) prior.x, (int) prior.y, _mouseAt.x, _mouseAt.y);
		g2.setStroke(stroke);
	}
}
