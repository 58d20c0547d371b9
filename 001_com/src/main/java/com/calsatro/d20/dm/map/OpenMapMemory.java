package com.calsatro.d20.dm.map;

import java.util.ArrayList;

/**
 * The maps the Judge has open in the game, and which one is shown. Saved with the game as a bean.
 */
public final class OpenMapMemory {
	/**
	 * The bean getter hands out this live list, not a copy.
	 */
	private ArrayList<DMMapModel> _maps = new ArrayList<>();

	// the map itself, not its UIN: a map's UIN is handed out anew when the game is read back
	private DMMapModel _currentMap;

	public OpenMapMemory() {
	}

	public synchronized ArrayList<DMMapModel> getMaps() {
		return _maps;
	}

	@Deprecated
	public synchronized void setMaps(ArrayList<DMMapModel> maps) {
		// Null becomes an empty list, so _maps is never null.
		_maps = null == maps ? new ArrayList<>() : maps;
	}

	public synchronized DMMapModel getCurrentMap() {
		return _currentMap;
	}

	@Deprecated
	public synchronized void setCurrentMap(DMMapModel currentMap) {
		_currentMap = currentMap;
	}

	public synchronized void addMap(DMMapModel map) {
		// A map already present (by equals) is not added twice.
		if (!_maps.contains(map))
			_maps.add(map);
	}

	/**
	 * Forgets the map; when it was the current one, no map is current any more.
	 */
	public synchronized void removeMap(DMMapModel map) {
		_maps.remove(map);
		// Compared by identity, matching what was stored as the current map.
		if (_currentMap == map)
			_currentMap = null;
	}

	public synchronized DMMapModel accessMap(Long mapUIN) {
		// A null UIN matches no map.
		if (null == mapUIN)
			return null;
		for (DMMapModel map : _maps)
			if (mapUIN.equals(map.getUIN()))
				return map;
		return null;
	}

	/**
	 * @return the map shown, or null when none is.
	 */
	public synchronized DMMapModel accessCurrentMap() {
		return _currentMap;
	}

	public synchronized void assignCurrentMap(DMMapModel map) {
		_currentMap = map;
	}
}
