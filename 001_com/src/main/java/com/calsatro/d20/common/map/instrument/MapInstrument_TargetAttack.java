/*
 * Walks an array of declared attacks in order, one per click. _next is the index of the attack
 * waiting for a target, and it only grows, from zero up to the array's length. A left release on a
 * creature sets that attack's target, hands the attack to the app and advances. Once _next reaches
 * the length, the instrument asks the map console to dismiss it. cancel jumps _next to the length,
 * after which clicks, drop bar updates and drawing all do nothing.
 */
package com.calsatro.d20.common.map.instrument;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.target.Target_CreatureInPlay;
import com.sengent.common.logging.LoggingManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

/**
 * Picks the targets of declared attacks on the map: each click on a creature makes it the target of
 * the next attack, which is then made. When every attack has been made the instrument goes away.
 */
public class MapInstrument_TargetAttack extends MapInstrument_Default {
	private final AbstractApp _app;
	private final DeclaredCreatureAttack[] _attacks;
	private int _next;
	private AbstractCreatureInPlay _hover;
	private MapInstrumentDropBar_Message _dropBar;

	public MapInstrument_TargetAttack(AbstractApp app, DeclaredCreatureAttack[] attacks) {
		super(app.accessMapView());
		_app = app;
		_attacks = attacks;
		_next = 0;
	}

	@Override
	public String getName() {
		return "Target Attack";
	}

	/**
	 * Null when no cell is resolved or the view has no map; otherwise the map's answer is cast and
	 * returned as it is.
	 */
	private AbstractCreatureInPlay findCreature(MouseEvent me) {
		Point cell = resolveLocation_Cell(me, false);
		if (null == cell || null == accessMapView().accessMap())
			return null;
		return (AbstractCreatureInPlay) accessMapView().accessMap().getCreature(cell);
	}

	@Override
	protected void leftPressedLogic(MouseEvent me) {
	}

	@Override
	protected void leftReleasedLogic(MouseEvent me) {
		AbstractCreatureInPlay creature = findCreature(me);
		// This also covers an empty array, since there _next already equals the length.
		if (null == creature || _next >= _attacks.length)
			return;

		// The index advances before the attack is made. An attack that throws still counts as
		// done, and the next click goes to the following one.
		DeclaredCreatureAttack attack = _attacks[_next++];
		attack.setTarget(new Target_CreatureInPlay(creature.getUIN(), _app.accessGame()));
		try {
			_app.recognizeAttack(attack);
		} catch (Exception e) {
			LoggingManager.warn(MapInstrument_TargetAttack.class, "Failed to make attack " + attack, e);
		}

		// Example: with three attacks, the third good click sets _next to 3 and the instrument is
		// dismissed. After the first click the drop bar reads "(2 of 3)".
		if (_next >= _attacks.length)
			_app.accessMapConsoleView().dismissCurrentInstrument(this);
		else {
			updateDropBar();
			accessMapView().repaint();
		}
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
		AbstractCreatureInPlay creature = findCreature(me);
		// Compared by reference; the view is repainted only when the creature under the mouse
		// changes, including to none.
		if (creature != _hover) {
			_hover = creature;
			accessMapView().repaint();
		}
	}

	@Override
	protected void mouseDraggedLogic(MouseEvent me) {
		mouseMovedLogic(me);
	}

	/**
	 * The attacks not made yet are dropped.
	 */
	@Override
	public boolean cancel() {
		_next = _attacks.length;
		_hover = null;
		return true;
	}

	@Override
	public MapInstrumentDropBar_Abstract buildDropBar() {
		_dropBar = new MapInstrumentDropBar_Message(this, true);
		updateDropBar();
		return _dropBar;
	}

	@Override
	public void updateDropBar() {
		if (null == _dropBar || _next >= _attacks.length)
			return;

		DeclaredCreatureAttack attack = _attacks[_next];
		// _next is zero-based, so one is added for the count shown.
		_dropBar.assignMessage("Click the target of " + attack.formatName() + " (" + (_next + 1) + " of " + _attacks.length
				+ "); right click to stop");
	}

	@Override
	public void draw(Graphics2D g2, GenericMapView mapView) {
		if (null == _hover || _next >= _attacks.length)
			return;

		// The whole footprint is outlined, so a creature covering several cells is boxed in full.
		Rectangle bounds = mapView.getFootprintBounds(_hover.getFootprint());
		Stroke stroke = g2.getStroke();
		g2.setStroke(new BasicStroke(3f));
		g2.setColor(Color.RED);
		g2.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g2.setStroke(stroke);
	}
}
