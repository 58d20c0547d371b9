package com.calsatro.d20.dm.transport.channel;

import com.calsatro.d20.common.geometry.ShadowRepair;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.MapAccess;

import java.util.List;

/**
 * What one send to a Player works from: the game, the map shown (if any) and access to the open
 * maps for the fog-of-war checks, with their shadows cast once for the whole send.
 */
final class GameAndMapPayload {
	private final GameModel _game;
	private final DMMapModel _map;
	private final MapAccess _mapAccess;

	private GameAndMapPayload(GameModel game, DMMapModel map, MapAccess mapAccess) {
		_game = game;
		_map = map;
		_mapAccess = mapAccess;
	}

	/**
	 * Same as the other acquire, with no game, for sends that carry only the map.
	 */
	static GameAndMapPayload acquire(Long mapUIN, List<DMMapModel> openMaps, String username, ShadowRepair repair) {
		return acquire(null, mapUIN, openMaps, username, repair);
	}

	/**
	 * The map is the open map with mapUIN (none if mapUIN is null or no open map has it).
	 */
	static GameAndMapPayload acquire(GameModel game, Long mapUIN, List<DMMapModel> openMaps, String username, ShadowRepair repair) {
		DMMapModel shown = null;
		if (mapUIN != null)
			shown = findMap(openMaps, mapUIN);
		// The open maps are searched by UIN each time the access asks, not copied. One repair
		// serves every lookup of this send.
		MapAccess mapAccess = new MapAccess(uin -> findMap(openMaps, uin), repair);
		return new GameAndMapPayload(game, shown, mapAccess);
	}

	/**
	 * A linear search in which the first map with the UIN wins. A null list or a null UIN gives
	 * null.
	 */
	private static DMMapModel findMap(List<DMMapModel> maps, Long mapUIN) {
		if (maps != null && mapUIN != null)
			for (DMMapModel map : maps)
				if (mapUIN.equals(map.getUIN()))
					return map;
		return null;
	}

	GameModel peekGame() {
		return _game;
	}

	DMMapModel peekMap() {
		return _map;
	}

	MapAccess peekMapAccess() {
		return _mapAccess;
	}
}
