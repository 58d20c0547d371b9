/*
 * Places a list of creatures on the map shown. Moving the mouse outlines the hovered cell in
 * green. Releasing the left button puts every creature on that cell, broadcasts the game and map,
 * and dismisses the instrument; releasing the right button cancels it. Creatures already on this
 * map are only relocated; the others are first taken off their map unless they are in limbo.
 */
package com.calsatro.d20.dm.map.instrument;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_Abstract;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_Message;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.map.DMMapModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Moves the given creatures (from another map or from limbo) onto the map shown: a click on a cell
 * puts them all there, a right click gives up.
 */
public class MapInstrument_CreatureTransfer extends MapInstrument_Default<DMMapModel> {
	private final DM _dm;
	private final List<AbstractCreatureInPlay> _creatures;
	/**
	 * The cell under the mouse, or null when there is none; draw outlines it.
	 */
	private Point _hover;
	private MapInstrumentDropBar_Message _dropBar;

	public MapInstrument_CreatureTransfer(DM dm, List<AbstractCreatureInPlay> creatures) {
		super(dm.accessMapViewNative());
		_dm = dm;
		_creatures = creatures;
	}

	@Override
	public String getName() {
		return "Move to Map";
	}

	@Override
	protected void leftPressedLogic(MouseEvent me) {
	}

	@Override
	protected void leftReleasedLogic(MouseEvent me) {
		// Placement happens on release, so the press hook stays empty. With no map shown or no
		// cell under the mouse, nothing changes.
		DMMapModel map = accessMapView().accessMap();
		Point cell = resolveLocation_Cell(me, false);
		if (null == map || null == cell)
			return;

		for (AbstractCreatureInPlay creature : _creatures) {
			// Each creature must be a CreatureInPlay here, or the cast throws.
			CreatureInPlay mob = (CreatureInPlay) creature;
			if (map.hasCreature(mob)) {
				mob.setLocation(cell);
				continue;
			}
			if (!mob.inLimbo())
				_dm.accessMaps().removeCreature(mob);
			map.addCreature(mob, cell);
		}

		// After every creature is placed, the population change is signalled once and the new
		// state is sent out. Then the instrument dismisses itself and the view is refreshed.
		_dm.accessGameNative().notifyPopulationChanged();
		_dm.broadcastGameAndMap();
		_dm.accessMapConsoleView().dismissCurrentInstrument(this);
		accessMapView().refresh();
	}

	@Override
	protected void rightPressedLogic(MouseEvent me) {
	}

	@Override
	protected void rightReleasedLogic(MouseEvent me) {
		cancelCurrentInstrument();
	}

	@Override
	protected void mouseMovedLogic(MouseEvent me) {
		Point cell = resolveLocation_Cell(me, false);
		// Repaints only when the hovered cell changes. Null to null does nothing, a cell to null
		// clears the outline, and moving from (2,3) to (2,4) repaints once.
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
		return true;
	}

	@Override
	public MapInstrumentDropBar_Abstract buildDropBar() {
		_dropBar = new MapInstrumentDropBar_Message(this, true);
		// One creature is named and more are counted, so three give "3 Creatures". The message
		// never changes, which is why updateDropBar does nothing.
		_dropBar.assignMessage("Click where to put " + (_creatures.size() == 1 ? _creatures.get(0).getName() : _creatures.size() + " Creatures")
				+ " on this Map; right click to give up");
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
		g2.setColor(Color.GREEN);
		g2.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g2.setStroke(stroke);
	}
}
