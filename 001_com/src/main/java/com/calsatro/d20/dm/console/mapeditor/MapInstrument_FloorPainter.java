/*
 * Writes short values into the map's floor arrays at the cell under the mouse and marks the view's
 * buffer dirty and repaints on each real change. When a stroke that changed anything ends, it
 * broadcasts the game and map once. The Palette supplies the value, the brush size, the layer
 * choice and the text for the drop bar. A hover cell, tracked on move and drag, drives the white
 * brush outline drawn over the map.
 */
package com.calsatro.d20.dm.console.mapeditor;

import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_Abstract;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_Message;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 * Paints the map floor cell by cell with the value its console chose (a colour or a tile): click
 * or drag to paint, right click or right drag to clear. The brush covers a square of cells; the
 * floor layer is the upper one, or the one beneath the laid images.
 */
final class MapInstrument_FloorPainter extends MapInstrument_Default<DMMapModel> {
	/**
	 * What the painter paints with, and where.
	 */
	interface Palette {
		/**
		 * Value written on left-button painting; the right button always writes 0.
		 */
		short peekValue();

		int peekBrushSize();

		boolean isUnderImages();

		String describe();
	}

	private final DM _dm;
	private final String _name;
	private final Palette _palette;
	/**
	 * Cell under the mouse, or null; draw shows nothing while it is null.
	 */
	private Point _hover;
	/**
	 * Set by any change during the current stroke; finishStroke reads it and then clears it.
	 */
	private boolean _changed;
	private MapInstrumentDropBar_Message _dropBar;

	MapInstrument_FloorPainter(DM dm, String name, Palette palette) {
		super(dm.accessMapViewNative());
		_dm = dm;
		_name = name;
		_palette = palette;
	}

	@Override
	public String getName() {
		return _name;
	}

	/**
	 * The brush anchors at the cell's top-left corner and grows right and down; cells past the
	 * map's width or height are skipped, so a brush of 3 at x = 9 on a 10-wide map only touches
	 * column 9.
	 */
	private void paint(MouseEvent me, short value) {
		DMMapModel map = accessMapView().accessMap();
		Point cell = resolveLocation_Cell(me, false);
		// Without an open map or a resolved cell, nothing is painted.
		if (null == map || null == cell)
			return;

		// Indexed as [y][x]; peekFloor0 is used when painting under images.
		short[][] floor = _palette.isUnderImages() ? map.peekFloor0() : map.peekFloor();
		Dimension size = map.getSize();
		int brush = Math.max(1, _palette.peekBrushSize());
		boolean changed = false;
		for (int y = cell.y; y < cell.y + brush && y < size.height; y++)
			for (int x = cell.x; x < cell.x + brush && x < size.width; x++)
				if (floor[y][x] != value) {
					floor[y][x] = value;
					changed = true;
				}

		if (changed) {
			_changed = true;
			DMMapView mapView = (DMMapView) accessMapView();
			mapView.makeBufferDirty();
			mapView.repaint();
		}
	}

	private void finishStroke() {
		// Broadcasts once per stroke, not once per cell; a stroke that changed nothing sends
		// nothing.
		if (_changed)
			_dm.broadcastGameAndMap();
		_changed = false;
	}

	@Override
	protected void leftPressedLogic(MouseEvent me) {
		paint(me, _palette.peekValue());
	}

	@Override
	protected void leftReleasedLogic(MouseEvent me) {
		finishStroke();
	}

	@Override
	protected void rightPressedLogic(MouseEvent me) {
		paint(me, (short) 0);
	}

	@Override
	protected void rightReleasedLogic(MouseEvent me) {
		finishStroke();
	}

	@Override
	protected void mouseMovedLogic(MouseEvent me) {
		Point cell = resolveLocation_Cell(me, false);
		// Repaints only when the hover cell changes, including when the mouse moves onto or off
		// the map.
		if (null == cell ? null != _hover : !cell.equals(_hover)) {
			_hover = cell;
			accessMapView().repaint();
		}
	}

	@Override
	protected void mouseDraggedLogic(MouseEvent me) {
		// While dragging, the right button clears with 0 and any other button paints the value;
		// the hover outline then follows.
		paint(me, javax.swing.SwingUtilities.isRightMouseButton(me) ? (short) 0 : _palette.peekValue());
		mouseMovedLogic(me);
	}

	@Override
	public boolean cancel() {
		// Drops the hover outline.
		_hover = null;
		return true;
	}

	@Override
	public MapInstrumentDropBar_Abstract buildDropBar() {
		// The drop bar is kept so updateDropBar can change its text later; before it is built,
		// updateDropBar does nothing.
		_dropBar = new MapInstrumentDropBar_Message(this, true);
		updateDropBar();
		return _dropBar;
	}

	@Override
	public void updateDropBar() {
		if (null != _dropBar)
			_dropBar.assignMessage("Click or drag to paint " + _palette.describe() + "; right click or drag to clear");
	}

	@Override
	public void draw(Graphics2D g2, GenericMapView mapView) {
		if (null == _hover)
			return;

		int brush = Math.max(1, _palette.peekBrushSize());
		// The outline covers the brush square of cells, converted to view bounds by the map view.
		Rectangle bounds = mapView.getFootprintBounds(new Rectangle(_hover.x, _hover.y, brush, brush));
		Stroke stroke = g2.getStroke();
		g2.setStroke(new BasicStroke(2f));
		g2.setColor(Color.WHITE);
		g2.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		// Puts the caller's stroke back so later drawing is unaffected.
		g2.setStroke(stroke);
	}
}
