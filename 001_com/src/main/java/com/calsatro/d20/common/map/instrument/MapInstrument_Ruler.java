/*
 * Measures paths over map cells. Clicks add cells to _path, and the cell under the mouse is kept
 * apart as a moving end point; peekMeasured joins the two for drawing and for the drop bar's
 * distance. Each mouse handler changes that state and then calls refresh, which rewrites the drop
 * bar and repaints the view. The drop bar is written only after buildDropBar has made it.
 * initialize and cancel both empty the path, and they select or release the ruler button.
 */
package com.calsatro.d20.common.map.instrument;

import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.movement.MapObjectMovementModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JToggleButton;

/**
 * Measures on the map: a click starts a leg at a cell, each further click adds a leg, and the way
 * to the cell under the mouse is shown with its length (counted like movement). A right click
 * starts over. The ruler button shows while the ruler is in use.
 */
public class MapInstrument_Ruler extends MapInstrument_Default {
	private final JToggleButton _button;
	/**
	 * Cells clicked, in order; each one starts the next leg.
	 */
	private final ArrayList<java.awt.Point> _path = new ArrayList<>();
	/**
	 * The last cell seen under the mouse, or null after a reset. It never joins _path until it is
	 * clicked.
	 */
	private java.awt.Point _at;
	private MapInstrumentDropBar_Message _dropBar;

	public MapInstrument_Ruler(GenericMapView mapView, JToggleButton button) {
		super(mapView);
		_button = button;
	}

	@Override
	public String getName() {
		return "Ruler";
	}

	@Override
	public void initialize() {
		super.initialize();
		_button.setSelected(true);
		_path.clear();
		_at = null;
	}

	@Override
	protected void leftPressedLogic(MouseEvent me) {
		java.awt.Point cell = resolveLocation_Cell(me, false);
		if (null == cell)
			return;
		_path.add(cell);
		// The end is set to the clicked cell, so right after the first click the measured list is
		// [cell, cell]. That is two entries, so the drop bar shows a distance instead of the hint.
		_at = cell;
		refresh();
	}

	@Override
	protected void leftReleasedLogic(MouseEvent me) {
	}

	@Override
	protected void rightPressedLogic(MouseEvent me) {
		_path.clear();
		_at = null;
		refresh();
	}

	@Override
	protected void rightReleasedLogic(MouseEvent me) {
	}

	@Override
	protected void mouseMovedLogic(MouseEvent me) {
		java.awt.Point cell = resolveLocation_Cell(me, false);
		// A null cell keeps the last end point, and an unchanged cell skips the redraw.
		if (null != cell && !cell.equals(_at)) {
			_at = cell;
			// Nothing is drawn before the first click, so the view is left alone.
			if (!_path.isEmpty())
				refresh();
		}
	}

	@Override
	protected void mouseDraggedLogic(MouseEvent me) {
		mouseMovedLogic(me);
	}

	/**
	 * Stops measuring and releases the ruler button.
	 */
	@Override
	public boolean cancel() {
		_path.clear();
		_at = null;
		_button.setSelected(false);
		accessMapView().refresh();
		return true;
	}

	private ArrayList<java.awt.Point> peekMeasured() {
		// The list is a copy, so adding the end point never grows _path. With an empty path the
		// list stays empty even when _at is set.
		ArrayList<java.awt.Point> measured = new ArrayList<>(_path);
		if (null != _at && !_path.isEmpty())
			measured.add(_at);
		return measured;
	}

	private void refresh() {
		updateDropBar();
		accessMapView().repaint();
	}

	@Override
	public MapInstrumentDropBar_Abstract buildDropBar() {
		// Assigned before updateDropBar, which returns early while this field is null.
		_dropBar = new MapInstrumentDropBar_Message(this, true);
		updateDropBar();
		return _dropBar;
	}

	@Override
	public void updateDropBar() {
		if (null == _dropBar)
			return;

		ArrayList<java.awt.Point> measured = peekMeasured();
		if (measured.size() < 2) {
			_dropBar.assignMessage("Click to start measuring; each click adds a leg, right click starts over");
			return;
		}

		// Read on every update, so a change to the diagonal setting shows on the next move.
		boolean extra = accessMapView().accessApp().accessCountDiagonalAsExtra();
		int distance = MapObjectMovementModel.resolveDistance(measured, extra);
		_dropBar.assignMessage("Distance: " + accessMapView().accessApp().formatUnits(distance));
	}

	@Override
	public void draw(Graphics2D g2, GenericMapView mapView) {
		ArrayList<java.awt.Point> measured = peekMeasured();
		if (measured.isEmpty())
			return;

		Stroke stroke = g2.getStroke();
		Object aa = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		// The stroke and the hint are saved above and put back below; the colour is left yellow.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.setColor(Color.YELLOW);

		Rectangle prior = null;
		// Each cell is outlined and joined centre to centre with the one before it. For [a, b, c]
		// that is three boxes and two lines, and a repeated cell gives a zero-length line.
		for (java.awt.Point cell : measured) {
			Rectangle bounds = mapView.getCellBounds(cell);
			g2.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
			if (null != prior)
				g2.drawLine((int) prior.getCenterX(), (int) prior.getCenterY(), (int) bounds.getCenterX(), (int) bounds.getCenterY());
			prior = bounds;
		}

		g2.setStroke(stroke);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa);
	}
}
