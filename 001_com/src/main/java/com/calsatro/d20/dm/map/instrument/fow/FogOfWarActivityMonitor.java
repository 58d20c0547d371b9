package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.map.DMMapModel;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Notices Players' creatures moving into hidden fog-of-war regions, and then offers the Judge to
 * reveal those regions.
 */
public final class FogOfWarActivityMonitor {
	private final DM _dm;
	/**
	 * Keyed by region, so a region entered twice or by several creatures counts once; its map is
	 * kept so the right map's hidden space is reset.
	 */
	private final Map<Polygon, DMMapModel> _entered = new LinkedHashMap<>();
	/**
	 * Each name once, in order of first entry.
	 */
	private final Set<String> _who = new LinkedHashSet<>();

	FogOfWarActivityMonitor(DM dm) {
		_dm = dm;
	}

	/**
	 * @return true if the creature, owned by a Player, now stands in a hidden region.
	 */
	public synchronized boolean consider(CreatureInPlay creature, DMMapModel map) {
		if (null == map || !creature.hasOwner() || !creature.isOnMap(map))
			return false;

		Rectangle footprint = creature.getFootprint();
		boolean entered = false;
		for (Polygon polygon : GenericMapView.peekRelevantToFoW(map.getFOWPolygons())) {
			// Edge polygons and polygons without segments are never counted as entered.
			if (polygon.isEdge() || polygon.getSegments().isEmpty())
				continue;
			if (new Area(GenericMapView.normalize(polygon)).intersects(footprint)) {
				_entered.put(polygon, map);
				entered = true;
			}
		}
		if (entered)
			_who.add(creature.getName());
		return entered;
	}

	/**
	 * Asks the Judge whether to reveal the regions entered since the last prompt.
	 */
	public synchronized void prompt() {
		if (_entered.isEmpty())
			return;

		// For example: "A, B have entered 2 hidden regions. Reveal them?"
		String msg = String.join(", ", _who) + (_who.size() == 1 ? " has" : " have") + " entered " + _entered.size()
				+ " hidden region" + (_entered.size() == 1 ? "" : "s") + ". Reveal " + (_entered.size() == 1 ? "it" : "them") + "?";
		if (D20LF.Dlg.showConfirmation(_dm.accessAppBlockerView(), msg)) {
			for (Map.Entry<Polygon, DMMapModel> entry : _entered.entrySet()) {
				entry.getKey().setVisible(true);
				entry.getValue().resetNegativeSpace();
			}
			_dm.accessMapView().computeShadows();
			_dm.accessMapView().makeBufferDirty();
			_dm.accessMapView().repaint();
			_dm.broadcastGameAndMap();
		}
		// Cleared whatever the answer, so declined regions are asked about again only after a new
		// entry.
		_entered.clear();
		_who.clear();
	}
}
