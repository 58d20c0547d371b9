package com.calsatro.d20.dm;

import com.calsatro.d20.common.console.Console_MapMarker_Abstract;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.dm.map.DMMapModel;
import com.sengent.common.control.exception.UserVisibleException;

/**
 * Applies a marker change to the Judge's current map: no key adds the marker, no marker deletes
 * the one under the key, both replace it.
 */
final class MapMarkerControl {

	private MapMarkerControl() {
	}

	static void modifyMapMarker(DM dm, MapMarker.MarkerKey key, MapMarker marker) throws UserVisibleException {
		DMMapModel map = (DMMapModel) dm.accessMapView().accessMap();
		// Checked first, so nothing changes when no map is open.
		if (null == map)
			throw new UserVisibleException("Open a map before changing its markers.");

		if (null == key) {
			if (null == marker || !map.addMarker(marker, false))
				throw new UserVisibleException("A Marker with that name and type already exists.");
		} else if (null == marker) {
			if (!map.deleteMarker(key))
				throw new UserVisibleException("Marker not found: " + key);
		} else if (!map.replaceMarker(key, marker)) {
			throw new UserVisibleException("Marker not found: " + key);
		}

		// Reached only when the change succeeded; every failure throws before the console and map
		// are refreshed.
		Console_MapMarker_Abstract.updateIfActiveConsole(dm);
		dm.accessMapView().repaint();
	}
}
