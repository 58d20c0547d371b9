package com.calsatro.d20.pc.map;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.map.GenericMapConsoleView;
import com.calsatro.d20.common.map.GenericMapViewState;
import com.calsatro.d20.common.map.PublicMapModel;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.pc.PC;
import com.calsatro.d20.pc.map.instrument.MapInstrument_Default_PC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * The Player's map: shows the map the Judge sends, with the creatures of the Player's copy of the
 * game on it. Zoom and focus are kept per map while the Player looks at others.
 */
public final class PCMapConsoleView extends GenericMapConsoleView {
	private static final long serialVersionUID = 5526357113569662402L;

	private final PC _pc;
	private final PCMapView _mapView;
	/**
	 * Keyed by map UIN. Kept across map switches until discardMapPlusState clears it.
	 */
	private final Map<Long, GenericMapViewState> _states = new HashMap<>();

	public PCMapConsoleView(PC pc) {
		super(pc);
		_pc = pc;
		_mapView = new PCMapView(pc, this);
		assignMapView(_mapView);
	}

	@Override
	protected MapInstrument_Default<?> buildDefaultInstrument() {
		return new MapInstrument_Default_PC(_pc, _mapView);
	}

	/**
	 * Shows the map (a fresh copy of the one shown or another) with the game's creatures on it.
	 */
	public void populateAndShowMap(PublicMapModel map) {
		// Creatures are put on the map before it reaches the view.
		map.setCreatures(creaturesOn(map));

		// The kept state (null the first time this map is shown) is fitted to the map's current
		// size.
		GenericMapViewState state = prepareState(_states.get(map.getUIN()), map.getSize());
		_states.put(map.getUIN(), state);

		_mapView.assignMap(map, state);
	}

	/**
	 * Puts the game's creatures on the map shown again, in the game's order.
	 */
	public void updateMap(List<Long> naturalCreatureOrder) {
		PublicMapModel map = _mapView.accessMap();
		if (null == map)
			return;

		// Keeps the creature currently at the front there.
		map.setNaturalCreatureOrder(naturalCreatureOrder, map.getCreatureToFront());
		map.setCreatures(creaturesOn(map));
		_mapView.forcePaint();
	}

	/**
	 * Shows no map, only the given component, and forgets how the maps were viewed.
	 */
	public void discardMapPlusState(JComponent blankness) {
		_states.clear();
		_mapView.setBlankness(blankness);
		_mapView.discardMap();
	}

	/**
	 * Focuses the map on the creature.
	 * 
	 * @return false if the creature is not on the map shown.
	 */
	public boolean recognizeDemand(PublicCreatureInPlay creature) {
		PublicMapModel map = _mapView.accessMap();
		if (null == map || !creature.isOnMap(map))
			return false;

		refocusMap(creature.getLocation());
		return true;
	}

	private ArrayList<AbstractCreatureInPlay> creaturesOn(PublicMapModel map) {
		ArrayList<AbstractCreatureInPlay> on = new ArrayList<>();
		for (Object o : _pc.accessGameNative().getAllCreatures()) {
			AbstractCreatureInPlay creature = (AbstractCreatureInPlay) o;
			// A creature whose map UIN is null or different is left off.
			if (map.getUIN().equals(creature.getMapUIN()))
				on.add(creature);
		}
		return on;
	}
}
