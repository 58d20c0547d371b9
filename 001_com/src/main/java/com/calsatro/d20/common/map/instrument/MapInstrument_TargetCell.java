/*
 * Turns left releases on occupied cells into target declarations broadcast through the app, while
 * the cell under the mouse is kept in _hover and outlined in red. No list of targets is kept, so a
 * creature clicked twice is declared twice. The drop bar text is set once and never changes.
 */
package com.calsatro.d20.common.map.instrument;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.target.Target_CreatureInPlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 * Picks targets one cell at a time: a click on a cell declares the creature on it as a target to
 * whoever is waiting for targets.
 */
public class MapInstrument_TargetCell extends MapInstrument_Default {
	/**
	 * Any cell, occupied or not; null when no cell was resolved.
	 */
	private Point _hover;
	private MapInstrumentDropBar_Message _dropBar;

	public MapInstrument_TargetCell(GenericMapView mapView) {
		super(mapView);
	}

	@Override
	public String getName() {
		return "Target";
	}

	@Override
	protected void leftPressedLogic(MouseEvent me) {
	}

	@Override
	protected void leftReleasedLogic(MouseEvent me) {
		Point cell = resolveLocation_Cell(me, false);
		if (null == cell || null == accessMapView().accessMap())
			return;

		AbstractCreatureInPlay creature = (AbstractCreatureInPlay) accessMapView().accessMap().getCreature(cell);
		// An empty cell declares nothing.
		if (null == creature)
			return;

		AbstractApp app = accessMapView().accessApp();
		app.accessBroadcaster_DeclareTarget().notifyListeners_DeclareTarget(new Target_CreatureInPlay(creature.getUIN(), app.accessGame()));
		accessMapView().repaint();
	}

	@Override
	protected void rightPressedLogic(MouseEvent me) {
	}

	@Override
	protected void rightReleasedLogic(MouseEvent me) {
	}

	@Override
	protected void mouseMovedLogic(MouseEvent me) {
		Point cell = resolveLocation_Cell(me, false);
		// Handles null on both sides. A change to or from null, or to another cell, repaints; null
		// to null does not.
		if (null == cell ? null != _hover : !cell.equals(_hover)) {
			_hover = cell;
			accessMapView().repaint();
		}
	}

	@Override
	protected void mouseDraggedLogic(MouseEvent me) {
		mouseMovedLogic(me);
	}

	@Override
	public boolean cancel() {
		_hover = null;
		// Nothing is pending, so the instrument can always be put away.
		return true;
	}

	@Override
	public MapInstrumentDropBar_Abstract buildDropBar() {
		_dropBar = new MapInstrumentDropBar_Message(this, true);
		_dropBar.assignMessage("Click the creatures to target");
		return _dropBar;
	}

	@Override
	public void updateDropBar() {
	}

	@Override
	public void draw(Graphics2D g2, GenericMapView mapView) {
		if (null == _hover)
			return;

		Rectangle bounds = mapView.getCellBounds(_hover);
		Stroke stroke = g2.getStroke();
		g2.setStroke(new BasicStroke(2f));
		g2.setColor(Color.RED);
		g2.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g2.setStroke(stroke);
	}
}
