package com.calsatro.d20.common.map;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.sengent.common.control.CanBeCancelled;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Holds the app's map view and its instruments: the current instrument gets the mouse and the
 * keys over the map; without another one the default instrument (moving creatures) is current.
 * Escape cancels the current instrument.
 */
public abstract class GenericMapConsoleView extends JPanel implements CanBeCancelled {
	private static final long serialVersionUID = -1417361546287532617L;

	private static final Logger lg = Logger.getLogger(GenericMapConsoleView.class);

	private final AbstractApp<?> _app;
	private GenericMapView<?> _mapView;
	private MapInstrument_Default<?> _instrumentDefault;
	private MapInstrument_Default<?> _instrumentCurrent;
	private boolean _instrumentsAllowed;

	protected GenericMapConsoleView(AbstractApp<?> app) {
		super(new BorderLayout());
		_app = app;
	}

	/**
	 * Called by the subclass's constructor with the view it built for this console.
	 */
	protected final void assignMapView(GenericMapView<?> mapView) {
		// Must run before initInstruments and any zoom or focus call, which all use _mapView.
		_mapView = mapView;
		// One dispatcher takes both the button and the motion events.
		MouseDispatch dispatch = new MouseDispatch();
		mapView.addMouseListener(dispatch);
		mapView.addMouseMotionListener(dispatch);
		add(mapView, BorderLayout.CENTER);
	}

	protected abstract MapInstrument_Default<?> buildDefaultInstrument();

	public AbstractApp<?> accessApp() {
		return _app;
	}

	public final GenericMapView<?> accessGenericMapView() {
		return _mapView;
	}

	public final GenericMapModel accessGenericMapModel() {
		return _mapView.accessMap();
	}

	/**
	 * Until this runs there is no current instrument, and mouse and keys over the map are ignored.
	 */
	public final void initInstruments() {
		_instrumentDefault = buildDefaultInstrument();
		useInstrument(_instrumentDefault);
	}

	/**
	 * Until the app is up, instruments that other consoles ask for are refused, so consoles that
	 * come back at start-up don't take over the map.
	 */
	public final void allowInstruments() {
		_instrumentsAllowed = true;
	}

	public final MapInstrument_Default<?> accessCurrentInstrument() {
		return _instrumentCurrent;
	}

	public final boolean isCurrentInstrumentDefault() {
		// False before initInstruments, even though both fields are still null.
		return null != _instrumentCurrent && _instrumentCurrent == _instrumentDefault;
	}

	public final void assignInstrument(MapInstrument_Default<?> instrument) {
		// Refusal is silent apart from a debug line; the caller gets no signal.
		if (!_instrumentsAllowed) {
			lg.debug("Instruments not allowed yet: " + instrument);
			return;
		}
		// Asking for the current instrument again does not re-initialize it.
		if (instrument == _instrumentCurrent)
			return;

		// The default instrument is never cancelled when it is replaced; any other instrument is
		// cancelled before the new one takes over.
		if (null != _instrumentCurrent && _instrumentCurrent != _instrumentDefault)
			_instrumentCurrent.cancel();
		useInstrument(instrument);
	}

	public final void assignDefaultInstrument() {
		// Skips the allowed check and the cancel, and re-initializes the default even if it is
		// already current.
		useInstrument(_instrumentDefault);
	}

	/**
	 * Goes back to the default instrument if the given one is current.
	 */
	public final void dismissCurrentInstrument(MapInstrument_Default<?> instrument) {
		// A call from an instrument that is no longer current changes nothing.
		if (instrument == _instrumentCurrent && instrument != _instrumentDefault)
			useInstrument(_instrumentDefault);
	}

	/**
	 * Cancels the current instrument and goes back to the default one.
	 */
	public final void cancelInstrument() {
		MapInstrument_Default<?> instrument = _instrumentCurrent;
		if (null != instrument && instrument != _instrumentDefault) {
			// The default becomes current before the old instrument's cancel runs.
			useInstrument(_instrumentDefault);
			instrument.cancel();
		} else if (null != instrument)
			instrument.cancel();
	}

	/**
	 * Escape: the current instrument drops what it is doing, and when it has nothing left to drop
	 * the default instrument takes over.
	 */
	@Override
	public void cancel() {
		MapInstrument_Default<?> instrument = _instrumentCurrent;
		// Only a true result from cancel, meaning nothing is left to drop, brings back the
		// default; the default's own cancel still runs.
		if (null != instrument && instrument.cancel() && instrument != _instrumentDefault)
			useInstrument(_instrumentDefault);
	}

	private void useInstrument(MapInstrument_Default<?> instrument) {
		// A null instrument, such as a null default, leaves the current one in place.
		if (null == instrument)
			return;

		// Current is set before the view is told and before initialize, so initialize runs with
		// this instrument already current.
		_instrumentCurrent = instrument;
		_mapView.assignInstrument(instrument);
		instrument.initialize();
	}

	public final boolean interceptKeystroke(KeyEvent ke) {
		// Keys are not intercepted while the view shows no map.
		if (null == _instrumentCurrent || !_mapView.hasMap())
			return false;
		return _instrumentCurrent.interceptKeystroke(ke);
	}

	public final void zoomIn() {
		GenericMapViewState state = _mapView.accessState();
		// With no state, or at the zoom limit, nothing changes and nothing is redrawn.
		if (null == state || state.isZoomedIn())
			return;
		state.setZoom(state.getZoom() + 1);
		recognizeViewChanged(state);
	}

	public final void zoomOut() {
		GenericMapViewState state = _mapView.accessState();
		if (null == state || state.isZoomedOut())
			return;
		state.setZoom(state.getZoom() - 1);
		recognizeViewChanged(state);
	}

	public final void refocusMap(Point focus) {
		GenericMapViewState state = _mapView.accessState();
		if (null == state)
			return;
		// Copied, so later changes to the caller's Point do not move the map.
		state.setFocus(new Point(focus));
		recognizeViewChanged(state);
	}

	public final void refocusMap(Point focus, int zoomLevel) {
		GenericMapViewState state = _mapView.accessState();
		if (null == state)
			return;
		// A zoom level outside ZOOMS is ignored, but the focus is still applied.
		if (zoomLevel >= 0 && zoomLevel < GenericMapViewState.ZOOMS.length)
			state.setZoom(zoomLevel);
		state.setFocus(new Point(focus));
		recognizeViewChanged(state);
	}

	protected void recognizeViewChanged(GenericMapViewState state) {
		// The buffer is marked dirty before the cells and shadows are rebuilt and repainted. The
		// floating control is cleared because its pixel place no longer fits.
		_app.accessMainView().accessTopRight().recognizeMapState(state);
		_mapView.makeBufferDirty();
		_mapView.rebuildCellsVisible();
		_mapView.computeShadows();
		_mapView.clearFloat();
		_mapView.repaint();
	}

	/**
	 * A map shown for the first time is focused on its middle.
	 */
	protected static GenericMapViewState prepareState(GenericMapViewState state, Dimension mapSize) {
		// A null state gets a fresh one. A focus already set is kept; otherwise a 41 x 30 map is
		// focused on (20, 15).
		if (null == state)
			state = new GenericMapViewState();
		if (null == state.getFocus())
			state.setFocus(new Point(mapSize.width / 2, mapSize.height / 2));
		return state;
	}

	/**
	 * Hands the mouse over the map to the current instrument.
	 */
	private class MouseDispatch extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent me) {
			// Focus is taken even when no instrument can act, so keys reach the view.
			_mapView.requestFocusInWindow();
			if (!ready())
				return;
			// Right is checked before left; other buttons reach no instrument.
			if (SwingUtilities.isRightMouseButton(me))
				_instrumentCurrent.rightPressed(me);
			else if (SwingUtilities.isLeftMouseButton(me))
				_instrumentCurrent.leftPressed(me);
		}

		@Override
		public void mouseReleased(MouseEvent me) {
			if (!ready())
				return;
			if (SwingUtilities.isRightMouseButton(me))
				_instrumentCurrent.rightReleased(me);
			else if (SwingUtilities.isLeftMouseButton(me))
				_instrumentCurrent.leftReleased(me);
		}

		@Override
		public void mouseMoved(MouseEvent me) {
			if (ready())
				_instrumentCurrent.mouseMoved(me);
		}

		@Override
		public void mouseDragged(MouseEvent me) {
			if (ready())
				_instrumentCurrent.mouseDragged(me);
		}

		private boolean ready() {
			return null != _instrumentCurrent && _mapView.hasMap();
		}
	}
}
