/*
 * Edits the map's auto-scaling image bundle with the mouse and bare-key triggers. A left press
 * picks an image or starts a move or corner resize. Drags reshape the picked image's footprint
 * from a baseline captured at the press, and the release publishes the result. Each lasting change
 * goes through recognizeChanged, which redraws the floor buffer, refreshes the scaler console and
 * broadcasts the game and map.
 */
package com.calsatro.d20.dm.map.instrument;

import com.calsatro.d20.common.KeyTriggerBinder;
import com.calsatro.d20.common.event.AbstractKeyTrigger;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_Abstract;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_Message;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.common.map.scaling.AutoScalingImage;
import com.calsatro.d20.common.map.scaling.AutoScalingImageBundle;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.mapeditor.Console_ImageScaler;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

/**
 * Lays out the map's auto-scaling images: a click picks the image under it (clicking again steps
 * down through stacked images), dragging moves it, dragging its lower right corner resizes it.
 * Delete removes it, Page Up/Down raises or sinks it, Home/End brings it to the front or back, V
 * shows or hides it from the Players.
 */
public class MapInstrument_ImageScaler extends MapInstrument_Default<DMMapModel> {
	private static final Color SELECTED = Color.CYAN;

	private final DM _dm;
	private final Console_ImageScaler _console;
	/**
	 * Maps keys pressed over the map to the actions set up in the constructor; interceptKeystroke
	 * dispatches to it.
	 */
	private final KeyTriggerBinder _binderKeyTriggers = new KeyTriggerBinder();

	private AutoScalingImage _selected;
	/**
	 * Where the drag started, in cells, or the vertex when resizing; null when no drag is under
	 * way.
	 */
	private Point _dragFrom;
	/**
	 * The picked footprint at drag start. Each drag step is measured from it, so moves don't pile
	 * up drift.
	 */
	private Rectangle _footprintFrom;
	private boolean _resizing;
	private MapInstrumentDropBar_Message _dropBar;

	public MapInstrument_ImageScaler(DM dm, Console_ImageScaler console) {
		super(dm.accessMapViewNative());
		_dm = dm;
		_console = console;

		// Delete and Backspace both remove the pick. The ordering keys below do nothing without a
		// pick.
		_binderKeyTriggers.addTrigger(new Trigger(KeyEvent.VK_DELETE, this::deleteSelected));
		_binderKeyTriggers.addTrigger(new Trigger(KeyEvent.VK_BACK_SPACE, this::deleteSelected));
		_binderKeyTriggers.addTrigger(new Trigger(KeyEvent.VK_PAGE_UP, () -> {
			if (null != _selected) {
				accessBundle().raise(_selected);
				recognizeChanged();
			}
		}));
		_binderKeyTriggers.addTrigger(new Trigger(KeyEvent.VK_PAGE_DOWN, () -> {
			if (null != _selected) {
				accessBundle().sink(_selected);
				recognizeChanged();
			}
		}));
		_binderKeyTriggers.addTrigger(new Trigger(KeyEvent.VK_HOME, () -> {
			if (null != _selected) {
				accessBundle().toFront(_selected);
				recognizeChanged();
			}
		}));
		_binderKeyTriggers.addTrigger(new Trigger(KeyEvent.VK_END, () -> {
			if (null != _selected) {
				accessBundle().toBack(_selected);
				recognizeChanged();
			}
		}));
		_binderKeyTriggers.addTrigger(new Trigger(KeyEvent.VK_V, this::toggleSelectedVisibility));
	}

	public KeyTriggerBinder getBinderKeyTriggers() {
		return _binderKeyTriggers;
	}

	@Override
	public String getName() {
		return "Image Scaler";
	}

	private AutoScalingImageBundle accessBundle() {
		return accessMapView().accessMap().accessBundle_AutoScalingImage();
	}

	public AutoScalingImage peekSelected() {
		return _selected;
	}

	public void pokeSelected(AutoScalingImage asi) {
		_selected = asi;
		updateDropBar();
		recognizeChanged();
	}

	public void deleteSelected() {
		if (null == _selected || !accessMapView().hasMap())
			return;
		accessBundle().deleteASI(_selected);
		_selected = null;
		recognizeChanged();
	}

	public void toggleSelectedVisibility() {
		if (null == _selected)
			return;
		// Flips the image from its current visibility, as reported by determineIfItemIsVisible.
		_selected.setVisible(!_selected.determineIfItemIsVisible());
		recognizeChanged();
	}

	/**
	 * The floor is redrawn and the Players get the change.
	 */
	private void recognizeChanged() {
		DMMapView mapView = (DMMapView) accessMapView();
		mapView.makeBufferDirty();
		mapView.repaint();
		_console.refresh();
		_dm.broadcastGameAndMap();
	}

	@Override
	public boolean interceptKeystroke(KeyEvent ke) {
		// The keystroke counts as consumed only when some trigger matched it.
		return null != _binderKeyTriggers.dispatch(ke, true);
	}

	@Override
	protected void leftPressedLogic(MouseEvent me) {
		if (!accessMapView().hasMap())
			return;

		Point vertex = resolveLocation_Vertex(me, true);
		Point cell = resolveLocation_Cell(me, true);
		if (null == cell)
			return;

		// The corner handle of the picked image resizes it; anywhere else picks anew.
		if (null != _selected && null != vertex) {
			Rectangle f = _selected.getFootprint();
			// The handle is the vertex at the footprint's lower right: a footprint at (2,3) sized
			// 4x2 has it at (6,5).
			if (vertex.x == f.x + f.width && vertex.y == f.y + f.height) {
				startDrag(vertex, true);
				return;
			}
		}

		// A single click inside the picked image moves it. A double click falls through, so the
		// bundle picks again at that cell.
		if (null != _selected && _selected.getFootprint().contains(cell) && me.getClickCount() < 2) {
			startDrag(cell, false);
			return;
		}

		// When the bundle returns null, the pick is cleared and no drag starts. Nothing is
		// broadcast, since no image changed.
		_selected = accessBundle().selectASI(cell);
		if (null != _selected)
			startDrag(cell, false);
		updateDropBar();
		_console.refresh();
		accessMapView().repaint();
	}

	private void startDrag(Point from, boolean resizing) {
		_dragFrom = from;
		// A copy, so the baseline stays as it was at the press whatever happens to the image's
		// footprint later.
		_footprintFrom = new Rectangle(_selected.getFootprint());
		_resizing = resizing;
	}

	@Override
	protected void mouseDraggedLogic(MouseEvent me) {
		if (null == _selected || null == _dragFrom)
			return;

		Point at = _resizing ? resolveLocation_Vertex(me, true) : resolveLocation_Cell(me, true);
		if (null == at)
			return;

		// Offsets are taken from the press and applied to the baseline. Resizing a 3-wide image
		// with a dx of -5 gives max(1, -2) = 1, so the size never drops below one cell. Moving by
		// dx 2, dy -1 shifts the whole footprint.
		int dx = at.x - _dragFrom.x;
		int dy = at.y - _dragFrom.y;
		Rectangle f = new Rectangle(_footprintFrom);
		if (_resizing) {
			f.width = Math.max(1, f.width + dx);
			f.height = Math.max(1, f.height + dy);
		} else
			f.translate(dx, dy);

		// While dragging, only the local view is redrawn; the broadcast waits for the release.
		if (!f.equals(_selected.getFootprint())) {
			_selected.setFootprint(f);
			DMMapView mapView = (DMMapView) accessMapView();
			mapView.makeBufferDirty();
			mapView.repaint();
		}
	}

	@Override
	protected void leftReleasedLogic(MouseEvent me) {
		// Broadcasts only if the footprint ended up different from the baseline, so a plain click
		// sends nothing.
		if (null != _dragFrom && null != _selected && !_selected.getFootprint().equals(_footprintFrom))
			recognizeChanged();
		_dragFrom = null;
		_footprintFrom = null;
	}

	@Override
	protected void rightPressedLogic(MouseEvent me) {
	}

	@Override
	protected void rightReleasedLogic(MouseEvent me) {
	}

	@Override
	protected void mouseMovedLogic(MouseEvent me) {
	}

	/**
	 * Drops the pick first; with nothing picked the instrument may go.
	 */
	@Override
	public boolean cancel() {
		// pokeSelected(null) also refreshes the drop bar and broadcasts the change.
		if (null != _selected) {
			pokeSelected(null);
			return false;
		}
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
		// The drop bar exists only after buildDropBar, so earlier calls from pokeSelected are
		// skipped.
		if (null == _dropBar)
			return;
		if (null == _selected)
			_dropBar.assignMessage("Click an image to pick it; click again to pick the one beneath");
		else
			_dropBar.assignMessage("Drag to move, drag the corner to resize; Delete, PgUp/PgDn, Home/End, V = show/hide");
	}

	@Override
	public void draw(Graphics2D g2, GenericMapView mapView) {
		if (null == _selected || !mapView.hasMap())
			return;

		Rectangle bounds = mapView.getFootprintBounds(_selected.getFootprint());
		Stroke stroke = g2.getStroke();
		g2.setStroke(new BasicStroke(2f));
		g2.setColor(SELECTED);
		g2.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
		// An 8-pixel square centred on the lower right corner (offset by half, 4) marks the resize
		// handle.
		int h = 8;
		g2.fillRect(bounds.x + bounds.width - h / 2, bounds.y + bounds.height - h / 2, h, h);
		g2.setStroke(stroke);
	}

	private static final class Trigger extends AbstractKeyTrigger {
		private final Runnable _action;

		private Trigger(int keyCode, Runnable action) {
			// Bound to the bare key, with no modifiers.
			super(KeyStroke.getKeyStroke(keyCode, 0));
			_action = action;
		}

		@Override
		protected void trigger() {
			_action.run();
		}
	}
}
