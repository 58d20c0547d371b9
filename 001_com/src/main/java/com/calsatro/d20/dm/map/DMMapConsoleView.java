package com.calsatro.d20.dm.map;

import com.calsatro.d20.common.map.GenericMapConsoleView;
import com.calsatro.d20.common.map.GenericMapViewState;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.instrument.MapInstrument_Default_DM;

/**
 * The Judge's map: shows the open map the Judge picked, with the Judge's instruments.
 */
public final class DMMapConsoleView extends GenericMapConsoleView {
	private static final long serialVersionUID = -1843417106307359447L;

	private final DM _dm;
	private final DMMapView _mapView;

	public DMMapConsoleView(DM dm) {
		super(dm);
		_dm = dm;
		// The view is made before assignMapView. If the superclass constructor calls
		// buildDefaultInstrument, _dm and _mapView are still null at that point.
		_mapView = new DMMapView(dm, this);
		assignMapView(_mapView);
	}

	@Override
	protected MapInstrument_Default<?> buildDefaultInstrument() {
		return new MapInstrument_Default_DM(_dm, _mapView);
	}

	/**
	 * Shows the map as the Judge last viewed it (its middle, the first time).
	 */
	void showMap(DMMapModel map) {
		// The prepared state is stored back on the map, so the next showMap starts from where the
		// Judge left off.
		GenericMapViewState state = prepareState(map.getViewState(), map.getSize());
		map.setViewState(state);
		_mapView.assignMap(map, state);
	}

	void discardMap() {
		_mapView.discardMap();
	}
}
