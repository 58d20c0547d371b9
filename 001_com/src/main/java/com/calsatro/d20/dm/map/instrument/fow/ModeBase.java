package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.geometry.Knot;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;
import com.calsatro.lf.HTMLBuilder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * One way of working in the fog-of-war instrument. The instrument hands every mouse event, key
 * action and paint to its current mode. This base keeps track of the mouse (in view pixels and in
 * map cells), picks and outlines polygons, and does what every polygon mode does with the selected
 * polygons: delete, show or hide, lock, duplicate, change type and winding, and switch modes.
 */
public abstract class ModeBase {
	private static final Color SELECTED = Color.CYAN;
	private static final Color KNOT = Color.WHITE;
	/**
	 * Index 0 must stay the point choice, which parses to 0 or 1; every other entry must parse as
	 * an integer.
	 */
	private static final String[] CURSOR_SIZES = { "Point", "1", "2", "3", "4", "5", "8", "10" };

	protected final MapInstrument_FogOfWar _instrument;

	/** Where the mouse was last, in view pixels; null before any event. */
	protected Point _mouseAt;

	/** How far the last drag event moved the mouse, in map cells. */
	protected final Point2D.Double _delta = new Point2D.Double();

	/** Where the mouse was last, in map cells. */
	private Point2D.Double _worldAt;

	/** Where the left button went down, in map cells. */
	private Point2D.Double _worldPressedAt;

	/**
	 * Set only between a left press and its release.
	 */
	private boolean _leftPressed;

	/** The rubber band selecting polygons, in map cells; null when none is dragged. */
	private Rectangle2D.Double _selectionBounds;

	protected ModeBase(MapInstrument_FogOfWar instrument) {
		_instrument = instrument;
	}

	public abstract String getName();

	protected final DMMapView accessMapView() {
		// The instrument's view must be a DMMapView, or this cast throws.
		return (DMMapView) _instrument.accessMapView();
	}

	protected final DMMapModel accessMap() {
		// Null while no map is loaded; callers check before use.
		return accessMapView().accessMap();
	}

	protected final DM accessDM() {
		return _instrument._dm;
	}

	protected final void repaintInstrument() {
		_instrument.repaintInstrument();
	}

	protected final void repaintMapView() {
		_instrument.repaintMapView();
	}

	protected final void setMode(ModeBase mode) {
		_instrument.setMode(mode);
	}

	protected final boolean isLeftPressed() {
		return _leftPressed;
	}

	protected final Point2D.Double peekWorldAt() {
		return _worldAt;
	}

	protected final Point2D.Double peekWorldPressedAt() {
		return _worldPressedAt;
	}

	/**
	 * The polygons changed: the hidden space, the shadows, the tables and the Players catch up.
	 */
	protected final void recognizeMapChanged() {
		DMMapModel map = accessMap();
		if (null != map)
			map.resetNegativeSpace();
		DMMapView mapView = accessMapView();
		mapView.computeShadows();
		repaintMapView();
		_instrument._console.recognizeMapChanged(mapView);
	}

	private void track(MouseEvent me) {
		_mouseAt = me.getPoint();
		_worldAt = accessMapView().mapFromViewToWorld(me, true);
	}

	/**
	 * The point in map cells, snapped to the nearest grid corner when grid snapping is on.
	 */
	protected final Point2D.Double snap(Point2D.Double world) {
		if (!_instrument.peekGridSnapping())
			return world;
		// Rounds to the nearest whole cell, halves up: (2.5, 3.4) becomes (3, 3) and -2.5 becomes
		// -2.
		return new Point2D.Double(Math.round(world.x), Math.round(world.y));
	}

	public void leftPress(MouseEvent me) {
		track(me);
		_leftPressed = true;
		// The rubber band spans from this point to the current one.
		_worldPressedAt = _worldAt;
		// Cleared so no movement from before the press is counted.
		_delta.setLocation(0, 0);
	}

	public void leftRelease(MouseEvent me) {
		track(me);
		_leftPressed = false;
	}

	public void rightPress(MouseEvent me) {
		track(me);
	}

	public void rightRelease(MouseEvent me) {
		track(me);
	}

	public void mouseMove(MouseEvent me) {
		track(me);
	}

	public void mouseDrag(MouseEvent me) {
		// Taken before tracking: moving from (2, 3) to (2.5, 3) gives a delta of (0.5, 0); with no
		// earlier point the delta is zero.
		Point2D.Double before = _worldAt;
		track(me);
		if (null == before)
			_delta.setLocation(0, 0);
		else
			_delta.setLocation(_worldAt.x - before.x, _worldAt.y - before.y);
	}

	public void mouseWheel(MouseWheelEvent mwe) {
	}

	public void enter() {
	}

	public void exit() {
		// A rubber band begun in this mode does not outlive it.
		clearSelectionBounds();
	}

	/**
	 * Another mode works for a while (setSideMode); this one keeps its state.
	 */
	public void pause() {
	}

	public void resume() {
	}

	/**
	 * @return true if the mode used the cancel itself, so the instrument stays.
	 */
	public boolean interceptCancel() {
		return false;
	}

	/**
	 * The mode entered when this mode is asked for while it is current: by default the request
	 * changes nothing.
	 */
	protected ModeBase defineRedundantAssignmentMode() {
		return this;
	}

	/**
	 * The line of help after the mode's name, or null.
	 */
	protected String defineAdditionalDetail() {
		return null;
	}

	/**
	 * Adds the mode's keys to the long help.
	 */
	protected void finishShowDropbarMessage(HTMLBuilder html) {
	}

	public String getShowDropbarMessage() {
		HTMLBuilder html = new HTMLBuilder();
		html.bold(getName() + " Mode").br();
		String detail = defineAdditionalDetail();
		if (null != detail)
			html.append(detail).br();
		finishShowDropbarMessage(html);
		return html.conclude();
	}

	public String getHideDropbarMessage() {
		String detail = defineAdditionalDetail();
		return null == detail ? getName() + " Mode" : getName() + " Mode: " + detail;
	}

	/**
	 * The mode's own body of the drop bar while shown; null gives the help text.
	 */
	public JComponent peekDropbarContentShown() {
		return null;
	}

	public JComponent peekDropbarContentHidden() {
		return null;
	}

	/**
	 * The mode's part of the fog-of-war console; null for none.
	 */
	public JComponent buildConsole() {
		return null;
	}

	/**
	 * The map or its polygons changed outside the mode.
	 */
	public void refresh() {
	}

	/**
	 * Whether the console lists the map's polygons while this mode is current.
	 */
	public boolean peekShowPolygonTable() {
		return true;
	}

	public void clearSelectionBounds() {
		_selectionBounds = null;
	}

	/**
	 * The action for a key (or the matching popup menu item).
	 * 
	 * @return true if it was used.
	 */
	public boolean action(KeyStroke key) {
		// Without a map no key is used, not even mode switches.
		if (null == accessMap())
			return false;

		if (key.equals(HotKeys.ksTOGGLE_VISIBILITY_MODE)) {
			setMode(_instrument.getVisibilityMode());
			return true;
		}
		if (key.equals(HotKeys.ksSNAPPING_ENABLE)) {
			_instrument.pokeGridSnapping(!_instrument.peekGridSnapping());
			return true;
		}
		if (key.equals(HotKeys.ksTOGGLE_KNOTSNAPPING)) {
			_instrument.pokeKnotSnapping(!_instrument.peekKnotSnapping());
			return true;
		}
		// Tested before the selection check, so with nothing selected these keys return false.
		if (key.equals(HotKeys.ksDELETE) || key.equals(HotKeys.ksBACKSPACE))
			return deleteSelected();
		// Every key below needs a selection.
		if (_instrument.isNoneSelected())
			return false;

		List<Polygon> selected = _instrument.accessSelection().access();
		if (key.equals(HotKeys.ksTOGGLE_VISIBILITY)) {
			// All take the opposite of the first polygon's state, so a mixed selection becomes
			// uniform; the lock below works the same way.
			boolean visible = !selected.get(0).isVisible();
			for (Polygon p : selected)
				p.setVisible(visible);
		} else if (key.equals(HotKeys.ksTOGGLE_LOCK)) {
			boolean lock = !selected.get(0).isTranslationLock();
			for (Polygon p : selected)
				p.setTranslationLock(lock);
		} else if (key.equals(HotKeys.ksPOLYGON_TYPE_CYCLE)) {
			for (Polygon p : selected)
				p.setType(Polygon.peekSubequentType(p.getType()));
		} else if (key.equals(HotKeys.ksPOLYGON_CHANGE_ORIENTATION) || key.equals(HotKeys.ksNORMAL_LOCK)) {
			for (Polygon p : selected)
				p.toggleNormals();
		} else if (key.equals(HotKeys.ksDUPLICATE)) {
			duplicate(selected);
		} else if (key.equals(HotKeys.ksEDIT_POLY)) {
			// Editing works on one polygon, so the selection is cut to its first.
			_instrument.reduceSelectionToFirst();
			setMode(_instrument.getEditMode());
			return true;
		} else if (key.equals(HotKeys.ksTOGGLE_SCALE)) {
			setMode(_instrument.getScaleMode());
			return true;
		} else if (key.equals(HotKeys.ksTOGGLE_ROTATION)) {
			setMode(_instrument.getRotateMode());
			return true;
		} else if (key.equals(HotKeys.ksTOGGLE_UNIT_EXTEND)) {
			setMode(_instrument.getUnitExtendMode());
			return true;
		} else
			return false;

		// Reached only by keys that changed polygons; mode switches return before.
		recognizeMapChanged();
		return true;
	}

	/**
	 * Copies of the polygons, one cell down and right, become the selection.
	 */
	private void duplicate(List<Polygon> polygons) {
		DMMapModel map = accessMap();
		List<Polygon> copies = new ArrayList<>(polygons.size());
		for (Polygon p : polygons) {
			Polygon copy = copyOf(p, map);
			copy.translateBy(1, 1);
			map.getFOWPolygons().add(copy);
			copies.add(copy);
		}
		// The copies replace the old selection.
		_instrument.clearSelection();
		for (Polygon copy : copies)
			_instrument.addPolygonToSelection(copy);
	}

	/**
	 * A new polygon with the same knots, kind and settings, at the same place.
	 */
	protected static Polygon copyOf(Polygon p, Knot.Provider provider) {
		Polygon copy = Polygon.instance();
		for (Knot k : p.getKnots())
			copy.addKnot(k.X(), k.Y(), provider);
		// Closed only with three knots or more.
		if (copy.size() > 2)
			copy.close();
		// Segment transparency is copied pair by pair in order; segments past the source's count
		// stay as made.
		Iterator<com.calsatro.d20.common.geometry.Segment> from = p.getSegments().iterator();
		for (com.calsatro.d20.common.geometry.Segment s : copy.getSegments())
			if (from.hasNext() && !from.next().isOpaque())
				s.setTransparent();
		copy.setType(p.getType());
		copy.setShadow(p.isShadow());
		copy.setVisible(p.isVisible());
		copy.setTranslucent(p.isTranslucent());
		copy.setFill(p.getFill());
		copy.setName(p.getName());
		copy.setGroup(p.getGroup());
		// A new point, so the copy and the source do not share one position object.
		copy.setPosition(new Point2D.Double(p.getPosition().x, p.getPosition().y));
		copy.calcBounds();
		copy.calcNormals();
		copy.centerAnchor();
		return copy;
	}

	/**
	 * Removes the selected polygons from the map.
	 * 
	 * @return false if none was selected.
	 */
	public boolean deleteSelected() {
		DMMapModel map = accessMap();
		if (null == map || _instrument.isNoneSelected())
			return false;

		List<Polygon> selected = _instrument.accessSelection().access();
		_instrument.clearSelection();
		map.getFOWPolygons().removeAll(selected);
		recognizeMapChanged();
		return true;
	}

	/**
	 * The top-most polygon (last drawn) under the point, or whose outline passes near it.
	 */
	protected final Polygon findPolygon(Point2D.Double world) {
		DMMapModel map = accessMap();
		if (null == map || null == world)
			return null;

		double scale = accessMapView().accessState().getPixelsPerCell();
		LinkedList<Polygon> polygons = map.getFOWPolygons();
		for (Iterator<Polygon> i = polygons.descendingIterator(); i.hasNext();) {
			Polygon p = i.next();
			if (p.isPointInPolygon(world.x, world.y) || null != p.getSegmentUnderCursor(world, scale))
				return p;
		}
		return null;
	}

	/**
	 * A click picks the polygon under it (with shift, adds or drops it); a drag on empty map
	 * spans a rubber band.
	 */
	protected final void selectOnPress(MouseEvent me) {
		Polygon p = findPolygon(_worldAt);
		// Shift and Ctrl both add or drop.
		boolean add = me.isShiftDown() || me.isControlDown();
		if (null == p) {
			// A press on empty map clears the selection unless adding, and always starts a rubber
			// band of zero size.
			if (!add)
				_instrument.clearSelection();
			_selectionBounds = new Rectangle2D.Double(_worldAt.x, _worldAt.y, 0, 0);
		} else if (add) {
			if (_instrument.selectionContains(p))
				_instrument.removePolygonFromSelection(p);
			else
				_instrument.addPolygonToSelection(p);
		} else if (!_instrument.selectionContains(p)) {
			_instrument.clearSelection();
			_instrument.addPolygonToSelection(p);
		}
		repaintInstrument();
	}

	/**
	 * @return true while a rubber band is being dragged.
	 */
	protected final boolean dragSelection() {
		if (null == _selectionBounds)
			return false;
		// From the two corners in any order, so dragging up or left works as well.
		_selectionBounds.setFrameFromDiagonal(_worldPressedAt, _worldAt);
		repaintInstrument();
		return true;
	}

	/**
	 * Selects every polygon inside the rubber band and drops the band.
	 */
	protected final void finishSelection() {
		if (null == _selectionBounds)
			return;

		DMMapModel map = accessMap();
		if (null != map)
			for (Polygon p : map.getFOWPolygons())
				if (_selectionBounds.contains(p.getBoundsTransformed()))
					_instrument.addPolygonToSelection(p);
		_selectionBounds = null;
		repaintInstrument();
	}

	/**
	 * Outlines the selected polygons (with their knots while edited) and the rubber band.
	 */
	public void draw(Graphics2D g2) {
		DMMapView mapView = accessMapView();
		if (!mapView.hasMap())
			return;

		Stroke stroke = g2.getStroke();
		for (Polygon p : _instrument.accessSelection().access()) {
			Rectangle2D b = p.getBoundsTransformed();
			Rectangle r = toView(b);
			g2.setColor(Color.BLACK);
			g2.setStroke(MapInstrument_FogOfWar.BOUNDS_STROKE);
			g2.draw(r);
			g2.setColor(SELECTED);
			g2.setStroke(MapInstrument_FogOfWar.BOUNDS_STROKE2);
			g2.draw(r);

			if (p.isInEditMode())
				drawKnots(g2, p);
		}
		// The caller's stroke is put back; the rubber band uses that stroke.
		g2.setStroke(stroke);

		if (null != _selectionBounds) {
			g2.setColor(SELECTED);
			g2.draw(toView(_selectionBounds));
		}
	}

	protected final void drawKnots(Graphics2D g2, Polygon p) {
		int h = p.getKnotSize();
		for (Knot k : p.getKnots()) {
			Point2D.Double v = accessMapView().mapFromWorldToView(p.localToWorldSpace(k.X(), k.Y()));
			g2.setColor(k.isActive() || k.isPartOfSegment() ? SELECTED : KNOT);
			// A square of h pixels about the knot: h 6 gives an offset of 3; with h 7, integer
			// division also gives 3.
			g2.fillRect((int) v.x - h / 2, (int) v.y - h / 2, h, h);
			g2.setColor(Color.BLACK);
			g2.drawRect((int) v.x - h / 2, (int) v.y - h / 2, h, h);
		}
	}

	protected final Rectangle toView(Rectangle2D world) {
		DMMapView mapView = accessMapView();
		Point2D.Double ul = mapView.mapFromWorldToView(new Point2D.Double(world.getMinX(), world.getMinY()));
		Point2D.Double lr = mapView.mapFromWorldToView(new Point2D.Double(world.getMaxX(), world.getMaxY()));
		Rectangle r = new Rectangle();
		// Built from the diagonal, so the rectangle is right whichever corner maps higher on
		// screen.
		r.setFrameFromDiagonal(ul, lr);
		return r;
	}

	/**
	 * The light whose control handle is at the view point, if any.
	 */
	protected final Light findLight(int x, int y) {
		DMMapModel map = accessMap();
		if (null == map)
			return null;

		Point2D.Double world = accessMapView().mapFromViewToWorld(x, y, true);
		// Last first, like the polygons, so the light drawn on top is found first.
		for (Iterator<Light> i = map.getLights().descendingIterator(); i.hasNext();) {
			Light light = i.next();
			if (light.isPointInLightsControlZone(world, accessMapView()))
				return light;
		}
		return null;
	}

	/**
	 * A choice of cursor sizes in cells; with allowPoint the first choice is a point.
	 */
	protected final JComboBox buildCursorSizeCombo(boolean allowPoint) {
		JComboBox combo = D20LF.Spcl.combo();
		// Without allowPoint the point choice at index 0 is left out.
		for (int i = allowPoint ? 0 : 1; i < CURSOR_SIZES.length; i++)
			combo.addItem(CURSOR_SIZES[i]);
		return combo;
	}

	/**
	 * @return the size chosen in cells, 0 for the point.
	 */
	protected final int parseCursorSizeCombo(JComboBox combo, boolean allowPoint) {
		Object item = combo.getSelectedItem();
		// Nothing chosen or the point gives 0 with allowPoint, else 1.
		if (null == item || CURSOR_SIZES[0].equals(item))
			return allowPoint ? 0 : 1;
		return Integer.parseInt(item.toString());
	}

	/**
	 * Shows or hides the selected polygons.
	 */
	protected class VisibilityPolygonsAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final boolean _hide;

		VisibilityPolygonsAction(String name, boolean hide) {
			super(name);
			putValue(SHORT_DESCRIPTION, name + " the selected Regions");
			_hide = hide;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			for (Polygon p : _instrument.accessSelection().access())
				p.setVisible(!_hide);
			recognizeMapChanged();
		}
	}

	/**
	 * Shows or hides every polygon of the map.
	 */
	protected class VisibilityAllPolygonsAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final boolean _hide;

		VisibilityAllPolygonsAction(String name, boolean hide) {
			super(name + " All");
			putValue(SHORT_DESCRIPTION, name + " every Region of the map");
			_hide = hide;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			DMMapModel map = accessMap();
			if (null == map)
				return;
			for (Polygon p : map.getFOWPolygons())
				p.setVisible(!_hide);
			recognizeMapChanged();
		}
	}
}
