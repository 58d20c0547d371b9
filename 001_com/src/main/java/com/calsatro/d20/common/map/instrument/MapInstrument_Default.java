/*
 * Implements the default mouse tool for the map view. A left press on a creature selects it and
 * starts a drag that shifts every selected creature by the same cell delta, committed on release.
 * A left press elsewhere starts a rubber-band selection rectangle or picks a map marker. A right
 * press released on the same cell opens the creature's popup menu, while a right drag pans the
 * view. The press, drag and release handlers share fields recording what lay under the press, and
 * the cleanup methods reset those fields after each release and on cancel. Subclasses supply
 * allowMove, commitMove and cancelMove; the versions here throw.
 */
package com.calsatro.d20.common.map.instrument;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.init.GenericInitModel;
import com.calsatro.d20.common.map.GenericMapModel;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.GenericMapViewState;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.movement.MapObjectMovementModel;
import com.calsatro.d20.common.target.MobSelectionModel;
import com.calsatro.lf.HTMLBuilder;
import com.calsatro.lf.HTMLTooltip;
import com.sengent.common.logging.LoggingManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;

@SuppressWarnings("unchecked")
public abstract class MapInstrument_Default<M extends GenericMapModel> extends MapInstrument_Abstract {
	private final GenericMapView<M> _mapView;

	public MapInstrument_Default(GenericMapView<M> mapView) {
		_mapView = mapView;

		// Resetting here leaves every press field null and the stray flag true, so a release that
		// arrives without a matching press does nothing.
		cleanupLeftReleased();
		cleanupRightReleased();
	}

	public final GenericMapView<M> accessMapView() {
		return _mapView;
	}

	@SuppressWarnings("rawtypes")
	public AbstractCreatureInPlay getCreatureUnderLeftClick() {
		return _creatureUnderLeftClick;
	}

	@Override
	public String getName() {
		return "Mover";
	}

	public void initialize() {
		_mapView.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		_mapView.refreshInstrumentDropBar();
	}

	@Deprecated
	protected final void removeCursor() {
		_mapView.setCursor(D20LF.buildBlankCursor());
	}

	public final Point resolveLocation_Cell(MouseEvent me, boolean allowOutOfBounds) {
		return _mapView.resolveLocation_Cell(me, allowOutOfBounds);
	}

	public final Point resolveLocation_Vertex(MouseEvent me, boolean allowOutOfBounds) {
		return _mapView.getVertexCoord(me.getPoint(), allowOutOfBounds);
	}

	@Override
	public final void leftPressed(MouseEvent me) {
		// Presses that D20LF.isMacPseudoRightClick flags take the right-button path, and
		// leftReleased checks the same test so press and release stay paired.
		if (D20LF.isMacPseudoRightClick(me)) {
			rightPressed(me);
		} else {
			leftPressedLogic(me);
		}
	}

	private Point _leftVertex_Origin;
	private Point _leftVertex_Dest;
	private MapMarker _markerUnderLeftClick;
	protected AbstractCreatureInPlay _creatureUnderLeftClick;
	private Point _creatureUnderLeftClickOffset;
	private Rectangle _selectionRectangle;
	private Point _originRight;
	protected AbstractCreatureInPlay _creatureUnderRightClick;
	private boolean _rightStrayedFromOrigin;

	private MapInstrumentDropBar_Message _dropBar;

	private boolean _isDoubleClickOnSameCreature;

	@SuppressWarnings("rawtypes")
	protected void leftPressedLogic(MouseEvent me) {
		_isDoubleClickOnSameCreature = false;
		// The vertex is resolved even outside the map, so a press off the map still records an
		// origin that mouseDragged can use for a selection rectangle; the cell lookup below
		// returns null there and ends the method.
		_leftVertex_Origin = resolveLocation_Vertex(me, true);

		Point location = resolveLocation_Cell(me, false);
		if (location == null)
			return;

		_creatureUnderLeftClick = (AbstractCreatureInPlay) _mapView.accessMap().getCreature(location);
		if (_creatureUnderLeftClick != null) {
			AbstractApp<?> app = accessMapView().accessApp();

			app.setUnderMouseCreature(_creatureUnderLeftClick);

			int clickCount = me.getClickCount();
			if (1 == clickCount) {
				Point origin = _creatureUnderLeftClick.getLocation();
				// The offset keeps the grab point fixed within the creature: a creature at (4,6)
				// clicked at (5,7) gets offset (1,1), so dragging the mouse to (9,9) targets
				// (8,6)+... that is, anchor (8,8).
				_creatureUnderLeftClickOffset = new Point(location.x - origin.x, location.y - origin.y);

				select(me);
				// Movement models are prepared only if the creature is still selected after the
				// click's selection action.
				if (!_mapView.accessApp().accessSelectedCreatures().isSelected(_creatureUnderLeftClick))
					return;

				// Each selected creature gets a new movement model, or has its current location
				// appended to its existing path, so drag deltas are measured from the path end.
				for (AbstractCreatureInPlay creature : _mapView.accessSelectedCreatures()) {
					MapObjectMovementModel movement = creature.getMovement();
					if (movement == null)
						creature.setMovement(new MapObjectMovementModel(creature));
					else
						movement.addToEndOfPath(creature.getLocation());
				}
			} else if (2 == clickCount) {
				// Clearing the creature stops a drag or commit on release, and the flag stops the
				// release from treating this click as empty space and clearing the selection.
				app.demandCreatureConsole(_creatureUnderLeftClick);
				_creatureUnderLeftClick = null;
				_isDoubleClickOnSameCreature = true;
			} else
				_creatureUnderLeftClick = null;
		} else {
			// Below-layer markers are tried before Above-layer ones; a marker remembered here is
			// acted on only if the release lands on the same marker.
			_markerUnderLeftClick = establishMarker(true, me);
			if (null != _markerUnderLeftClick)
				return;

			_markerUnderLeftClick = establishMarker(false, me);
			if (null != _markerUnderLeftClick)
				return;
		}
	}

	/**
	 * Returns the first marker on the requested layer in the order findMarker lists them, or null
	 * if none matches.
	 */
	private MapMarker establishMarker(boolean below, MouseEvent me) {
		List<MapMarker> markers = MapInstrument_MapMarker.findMarker(_mapView, me);
		for (MapMarker marker : markers)
			if ((below && MapMarker.Layer.Below == marker.getLayer())
					|| (!below && MapMarker.Layer.Above == marker.getLayer()))
				return marker;

		return null;
	}

	protected boolean allowMove(AbstractCreatureInPlay creature) {
		throw new UnsupportedOperationException("only certain subclasses implement this method");
	}

	private Point resolveOrigin(AbstractCreatureInPlay creature) {
		MapObjectMovementModel movement = creature.getMovement();
		// A pending path's end counts as the origin, so a second drag continues from where the
		// previous drag left the creature.
		Point origin = movement != null ? movement.accessEndOfPath() : creature.getLocation();
		return origin;
	}

	private void leftDragged_Move(MouseEvent me) {
		Point location = resolveLocation_Cell(me, false);
		if (location == null)
			return;

		Point origin = resolveOrigin(_creatureUnderLeftClick);
		Point destination = translateLocationByOffset(location);
		// The delta is taken from the clicked creature alone and applied to each selected
		// creature's own path end, which keeps a group in formation: delta (2,0) moves another
		// creature from (10,3) to (12,3).
		Point delta = new Point(destination.x - origin.x, destination.y - origin.y);

		String owner = accessMapView().accessApp().accessUsername();

		for (AbstractCreatureInPlay creature : _mapView.accessSelectedCreatures())
			if (creature.isActionable(owner) && allowMove(creature)
					&& creature.hasMovement()) {
				destination = creature.getMovement().accessEndOfPath();
				destination.translate(delta.x, delta.y);
				_mapView.assignMobLocation(creature, destination);
			}

		_mapView.computeShadows();
		_mapView.repaintFloor();
	}

	private void leftDragged_Select(MouseEvent me) {
		_leftVertex_Dest = resolveLocation_Vertex(me, true);

		// The rectangle is in vertex coordinates: origin (2,5) and current (0,8) give x=0, y=5,
		// w=2, h=3. It is rebuilt only when the vertices differ, so returning to the origin keeps
		// the last rectangle.
		if (!_leftVertex_Origin.equals(_leftVertex_Dest)) {
			int x = Math.min(_leftVertex_Origin.x, _leftVertex_Dest.x);
			int y = Math.min(_leftVertex_Origin.y, _leftVertex_Dest.y);
			int w = Math.abs(_leftVertex_Dest.x - _leftVertex_Origin.x);
			int h = Math.abs(_leftVertex_Dest.y - _leftVertex_Origin.y);
			_selectionRectangle = new Rectangle(x, y, w, h);
		}

		_mapView.repaint_Instrument();
	}

	@SuppressWarnings("rawtypes")
	protected void commitMove(List creatures) {
		throw new UnsupportedOperationException("only certain subclasses implement this method");
	}

	protected void cancelMove(AbstractCreatureInPlay creature) {
		throw new UnsupportedOperationException("only certain subclasses implement this method");
	}

	private void commitIfAnyCreatureActionable(List<AbstractCreatureInPlay> selected) {
		ArrayList<AbstractCreatureInPlay> allowedCreatures = new ArrayList<AbstractCreatureInPlay>(selected.size());

		// Creatures without a movement model or barred by allowMove are skipped; if none remain,
		// nothing is committed.
		for (AbstractCreatureInPlay creature : selected)
			if (allowMove(creature) && creature.getMovement() != null)
				allowedCreatures.add(creature);

		if (!allowedCreatures.isEmpty()) {
			// Move the selected Creatures to the layer above any stray Creatures
			// that have been left behind on the original layer. 
			GenericMapModel map = _mapView.accessMap();
			for (AbstractCreatureInPlay creature : allowedCreatures)
				if (creature.isOnMap(map))
					map.creatureToFront(creature);

			this.commitMove(allowedCreatures);
		}

	}

	@Override
	public final void leftReleased(MouseEvent me) {

		if (D20LF.isMacPseudoRightClick(me)) {
			rightReleased(me);
		} else {
			leftReleasedLogic(me);
			_mapView.requestFocus();
			_mapView.repaint();
		}
	}

	@SuppressWarnings("rawtypes")
	protected void leftReleasedLogic(MouseEvent me) {
		try {

			if (null != _markerUnderLeftClick) {
				// A single click switches to the marker instrument and a double click opens that
				// marker's console.
				if (_markerUnderLeftClick == establishMarker(true, me)
						|| _markerUnderLeftClick == establishMarker(false, me)) {
					int clickCount = me.getClickCount();
					if (1 == clickCount) {
						accessMapView().accessApp().demandMapMarkerInstrument();
					} else if (2 == clickCount) {
						accessMapView().accessApp().demandMapMarkerConsole(_markerUnderLeftClick);
					}
				}
			}

			if (_creatureUnderLeftClick != null) {
				Point location = resolveLocation_Cell(me, false);
				// A release off the map returns here, skipping the rectangle and deselect steps,
				// but the finally block still clears the press state.
				if (location == null)
					return;

				Point origin = resolveOrigin(_creatureUnderLeftClick);
				Point adjustedLoc = translateLocationByOffset(location);

				// If the creature ended where it started, single-point movement models are dropped
				// so a plain click leaves no pending move behind.
				if (!origin.equals(adjustedLoc))
					this.commitIfAnyCreatureActionable(_mapView.accessSelectedCreatures());
				else
					for (AbstractCreatureInPlay creature : _mapView.accessSelectedCreatures()) {
						MapObjectMovementModel movement = creature.getMovement();
						if (movement != null && movement.isReturnPathSinglePoint()) {
							creature.setMovement(null);
						}
					}
			}

			if (_selectionRectangle != null)
				_mapView.select(_selectionRectangle, MobSelectionModel.resolveSelectionAction(me));
			else if (_creatureUnderLeftClick == null && !_isDoubleClickOnSameCreature) {
				// If clicked on empty space then deselect all.
				_mapView.accessApp().accessSelectedCreatures().clear();
				_mapView.clearFloat();
			}

		} finally {
			// The finally block runs even on the early return or an exception, so the next press
			// never sees stale state.
			cleanupLeftReleased();
		}
	}

	private void cleanupLeftReleased() {
		_leftVertex_Origin = null;
		_leftVertex_Dest = null;
		_markerUnderLeftClick = null;
		_creatureUnderLeftClick = null;
		_creatureUnderLeftClickOffset = null;
		_selectionRectangle = null;
	}

	@Override
	public final void rightPressed(MouseEvent me) {
		// The origin cell is resolved even outside the map so panning can start there; the stray
		// flag is set false only here.
		_originRight = resolveLocation_Cell(me, true);
		_rightStrayedFromOrigin = false;

		rightPressedLogic(me);
	}

	@Override
	public final void rightReleased(MouseEvent me) {
		// A popup opens only for a press whose mouse never left the origin cell. Cleanup runs
		// before rightReleasedLogic, so subclasses see the reset state.
		if (_originRight != null)
			if (!_rightStrayedFromOrigin)
				launchPopup(me);
		cleanupRightReleased();
		rightReleasedLogic(me);
	}

	protected void rightPressedLogic(MouseEvent me) {
		_creatureUnderRightClick = (AbstractCreatureInPlay) _mapView.accessMap().getCreature(_originRight);
	}

	protected void rightReleasedLogic(MouseEvent me) {
		_creatureUnderRightClick = null;
	}

	protected void launchPopup(MouseEvent me) {
		if (_creatureUnderRightClick != null) {
			GenericMapView mapView = accessMapView();
			Rectangle creatureBounds = mapView.getFootprintBounds(_creatureUnderRightClick.getFootprint());
			// The popup is anchored at the top-right corner of the creature's footprint in pixels.
			launchPopup(mapView, _creatureUnderRightClick, new Point(creatureBounds.x + creatureBounds.width, creatureBounds.y));
		}
	}

	/**
	 * Allows reusing this logic by instruments that are NOT default
	 */
	public static void launchPopup(GenericMapView mapView, final AbstractCreatureInPlay creature, Point at) {
		// For a creature the user cannot act on, a system message is shown instead of the menu.
		if (creature.isActionable(mapView.accessApp().accessUsername())) {
			JPopupMenu menu = mapView.accessApp().accessCreatureMenu(creature);
			menu.show(mapView, at.x, at.y);
		} else {
			mapView.accessApp().displaySystemMessage("You do not command this Creature.");
		}
	}

	private void cleanupRightReleased() {
		_originRight = null;
		// True in the reset state, so no popup can open until the next right press sets it false.
		_rightStrayedFromOrigin = true;
	}

	private void moveMoveOrDrag(MouseEvent me) {
		if (_originRight != null)
			if (!_rightStrayedFromOrigin) {
				Point location = resolveLocation_Cell(me, false);
				// Moving off the map or onto another cell marks the press as strayed; it stays
				// strayed until the next right press.
				if (location == null || !_originRight.equals(location))
					_rightStrayedFromOrigin = true;
			}

		_mapView.refreshInstrumentDropBar();
	}

	@Override
	public final void mouseMoved(MouseEvent me) {
		mouseMovedLogic(me);
	}

	public void updateTooltip(MouseEvent me) {
		if (null == _mapView) {
			LoggingManager.info(MapInstrument_Default.class, "Short circuiting tooltip becuase _mapView not present");
			return;
		}

		Point point = me.getPoint();
		if (null == point)
			return;

		// A marker tooltip takes precedence; the creature tooltip is then left unchanged.
		if (MapInstrument_MapMarker.isTooltipApplicable(me, _mapView))
			return;

		@SuppressWarnings("rawtypes")
		AbstractCreatureInPlay creature = (AbstractCreatureInPlay) _mapView.accessMap().getCreature(resolveLocation_Cell(me, true));

		// With tooltips turned off, the current tooltip text is left as it is.
		if (accessMapView().accessApp().showTooltips()) {
			if (creature != null)
				_mapView.setToolTipText(creature.declareTooltip(accessMapView().accessApp()));
			else
				_mapView.setToolTipText(null);

		}
	}

	protected void mouseMovedLogic(MouseEvent me) {
		moveMoveOrDrag(me);
	}

	@Override
	public final void mouseDragged(MouseEvent me) {

		// A pressed creature takes priority over the rectangle, even though a press on a creature
		// also records a vertex origin.
		if (_creatureUnderLeftClick != null) {
			leftDragged_Move(me);
		} else if (_leftVertex_Origin != null) {
			leftDragged_Select(me);
		}

		// Right-drag panning runs independently of any left-button drag.
		if (_originRight != null)
			rightDragged(me);

		mouseDraggedLogic(me);
	}

	protected void mouseDraggedLogic(MouseEvent me) {
		moveMoveOrDrag(me);
	}

	private void rightDragged(MouseEvent me) {
		Point location = resolveLocation_Cell(me, true);
		if (!_originRight.equals(location)) {
			// The delta is origin minus current: a press at (10,10) dragged to (12,11) translates
			// the view state by (-2,-1).
			Point delta = new Point(_originRight.x - location.x, _originRight.y - location.y);
			GenericMapViewState mapState = _mapView.accessState();
			mapState.translate(delta.x, delta.y);

			// After a pan, the buffer, visible cells and shadows are rebuilt before repainting,
			// because the visible region changed.
			_mapView.clearFloat();
			_mapView.makeBufferDirty();
			_mapView.rebuildCellsVisible();
			_mapView.computeShadows();
			_mapView.repaint();
		}
	}

	private void select(MouseEvent me) {
		_mapView.select(me.getPoint(), MobSelectionModel.resolveSelectionAction(me));
		_mapView.repaint();
	}

	private Point translateLocationByOffset(Point location) {
		// This depends on the offset set by a single left click; it is only reached while
		// _creatureUnderLeftClick is non-null.
		return new Point(location.x - _creatureUnderLeftClickOffset.x, location.y - _creatureUnderLeftClickOffset.y);
	}

	@Override
	public void draw(Graphics2D g2, GenericMapView mapView) {

		// Draw rectangular selection area.
		if (_selectionRectangle != null) {
			g2.setColor(Color.WHITE);
			// Both rectangle corners are converted from vertex indices to pixels, so the outline
			// follows the grid at the current zoom.
			Point corner = mapView.getVertex(_selectionRectangle.x, _selectionRectangle.y);
			Point corner2 = mapView.getVertex(_selectionRectangle.x + _selectionRectangle.width, _selectionRectangle.y
					+ _selectionRectangle.height);
			g2.drawRect(corner.x, corner.y, corner2.x - corner.x, corner2.y - corner.y);
		}

	}

	public void drawNotOver(Graphics2D g2, GenericMapView mapView) {
	}

	@Override
	public boolean cancel() {
		// Cancel resets all press state first. During initiative it then undoes the current
		// creature's pending move, if that creature has one and the user may act on it.
		cleanupLeftReleased();
		cleanupRightReleased();

		// Return Creature to starting position
		AbstractApp app = accessMapView().accessApp();
		GenericInitModel game = app.accessGame();
		if (game.isInInit()) {
			AbstractCreatureInPlay creature = (AbstractCreatureInPlay) game.accessCurrentCreature();
			if (null != creature)
				if (creature.getMovement() != null)
					if (creature.isActionable(app.accessUsername())) {
						cancelMove(creature);
					}
		}

		app.accessSelectedCreatures().clear();
		_mapView.refresh();

		// Returns false in every case.
		return false;
	}

	protected final void cancelCurrentInstrument() {
		accessMapView().accessApp().accessMapConsoleView().cancelInstrument();
	}

	public Console_Abstract accessLinkedConsole() {
		return null;
	}

	public MapInstrumentDropBar_Abstract buildDropBar() {
		return _dropBar = new MapInstrumentDropBar_Message(this, true);
	}

	public void updateDropBar() {
		if (_dropBar != null) {
			AbstractApp app = _mapView.accessApp();
			@SuppressWarnings("rawtypes")
			AbstractCreatureInPlay creature;
			// The bar reports the creature being dragged, or the current initiative creature when
			// nothing is being dragged.
			if (_creatureUnderLeftClick == null) {
				creature = (AbstractCreatureInPlay) app.accessGame().accessCurrentCreature();
			} else {
				creature = _creatureUnderLeftClick;
			}

			boolean showing = false;

			if (creature != null && creature.isActionable(app.accessUsername())) {
				if (creature.hasMovement()) {
					// Distance comes from the movement model, with diagonals counted as the app
					// setting directs; the bar is shown only for a positive distance.
					int distance = creature.getMovement().resolveDistance(app.accessCountDiagonalAsExtra());
					if (distance > 0) {
						if (!_dropBar.isVisible()) {
							_dropBar.setVisible(true);
						}

						HTMLBuilder buf = new HTMLTooltip();

						this.updateDropBarMovement(buf, creature, distance);

						/*
						 * Accounts for up, down, fly, and all other moves
						 */
						Map<String,String> ACTIONS = new HashMap<String,String>();
						try {
							// Action words are looked up by speed type from a rules field. Any
							// failure leaves the map empty, so the text falls back to "moves".
							ACTIONS = (HashMap<String,String>) Rules.getInstance().getFieldValue("Rules.MovementType.ACTIONS");
						} catch (Exception e) {}
						String action = ACTIONS.get(creature.getTemplate().getSpeedType());

						if (null == action) {
							action = "moves";
						}

						buf.bold(creature.getName()).blank(2).append(action).blank(2);

						buf.bold(_mapView.accessApp().formatUnits(distance));

						_dropBar.assignMessage(buf.conclude());

						showing = true;
					}
				}
			}
			if (!showing) {
				if (_dropBar.isVisible()) {
					_dropBar.setVisible(false);
				}
			}
		}
	}

	private void updateDropBarMovement(HTMLBuilder buf, final AbstractCreatureInPlay creature, int distance_feet) {
		// The legacy speed is used unless the template reports a positive speed.
		int speed = creature.getTemplate().accessSpeeds().accessLegacySpeed();

		/*
		 * Accounts for up, down, fly, all other moves
		 */
		if (creature.getTemplate().getSpeed() > 0) {
			speed = creature.getTemplate().getSpeed();
		}

		// A speed of zero skips the ratio, avoiding division by zero.
		if (0 == speed)
			return;

		double move_ratio = (double) distance_feet / speed;
		String color;
		if (move_ratio <= 1)
			color = "32cd32"; // Green
		else if (move_ratio <= 2)
			color = "ffd700"; // Yellow
		else if (move_ratio <= 4)
			color = "ffa500"; // Orange
		else
			color = "ff0000"; // Red

		buf.append("<b><i><font color=#").append(color).append(">");
		int move_ratio_number;
		// The integer division differs from the double ratio only when the ratio is fractional;
		// that case rounds up with a '<' prefix. For example, 45 at speed 30 gives 1.5, shown as
		// "<2x" in yellow, while 60 at speed 30 shows "2x".
		if (move_ratio != distance_feet / speed) {
			move_ratio_number = (int) move_ratio + 1;
			buf.append('<');
		} else {
			move_ratio_number = (int) move_ratio;
		}

		buf.append(move_ratio_number).append("x");

		buf.append("</font></i></b>").blank(3);
	}

	protected final Rectangle resolveVertexBounds(Point location) {
		int cellWidth = this.accessMapView().accessState().getPixelsPerCell();
		Point vAt = accessMapView().getVertex(location.x, location.y);
		// The square is one cell wide and centered on the vertex: 40 pixels per cell and a vertex
		// at (200,120) give (180,100,40,40).
		return new Rectangle(vAt.x - cellWidth / 2, vAt.y - cellWidth / 2, cellWidth, cellWidth);
	}

}
