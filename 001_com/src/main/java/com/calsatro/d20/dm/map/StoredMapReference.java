package com.calsatro.d20.dm.map;

import com.calsatro.storedobject.StoredObjectRef;

/**
 * Stored reference to a map that also caches its name and module, so the map library can list maps
 * without loading them.
 */
public class StoredMapReference extends StoredObjectRef<DMMapModel> {
	private static final long serialVersionUID = 3920585287302916114L;

	private String _mapName;

	private String _mapModuleName;

	public StoredMapReference(DMMapModel map) {
		super();
		assignMap(map);
	}

	/**
	 * For deserialization; no map is assigned.
	 */
	@Deprecated
	public StoredMapReference() {
		super();
	}

	/**
	 * Assigns the map and refreshes the cached fields and the encryption flag from it.
	 */
	public void assignMap(DMMapModel map) {
		// The reference is assigned first, then the cached fields. The map must not be null, as
		// its fields are read.
		assignObject(map);

		_mapName = map.getName();
		_mapModuleName = map.getModuleName();
		setEncrypted(map.shouldBeEncrypted());
	}

	public String getMapName() {
		return _mapName;
	}

	public void setMapName(String mapName) {
		_mapName = mapName;
	}

	public String getMapModuleName() {
		// Never returns null, so listings need no null check.
		return null == _mapModuleName ? "" : _mapModuleName;
	}

	public void setMapModuleName(String mapModuleName) {
		_mapModuleName = mapModuleName;
	}
}
