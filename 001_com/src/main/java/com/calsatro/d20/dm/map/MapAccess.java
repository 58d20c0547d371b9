package com.calsatro.d20.dm.map;

import com.calsatro.d20.common.geometry.ShadowCaster;
import com.calsatro.d20.common.geometry.ShadowRepair;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Finds open maps by UIN for fog-of-war checks, and casts each map's light shadows once (in map
 * space) however many objects on it are checked.
 */
public final class MapAccess {
	private final Function<Long, DMMapModel> _maps;
	private final ShadowRepair _repair;
	/**
	 * Keyed by map UIN. Entries stay for the life of this object, so each map is cast once.
	 */
	private final Map<Long, ShadowCaster> _shadows = new HashMap<>();

	public MapAccess(Function<Long, DMMapModel> maps, ShadowRepair repair) {
		_maps = maps;
		_repair = repair;
	}

	/**
	 * @return the open map with this UIN, or null.
	 */
	public DMMapModel accessMap(Long mapUIN) {
		return _maps.apply(mapUIN);
	}

	/**
	 * Synchronized, so concurrent checks on one map cast its shadows only once.
	 */
	public synchronized ShadowCaster peekShadows(DMMapModel map) {
		return _shadows.computeIfAbsent(map.getUIN(), uin -> ShadowCaster.computeTrivial(map, _repair));
	}
}
