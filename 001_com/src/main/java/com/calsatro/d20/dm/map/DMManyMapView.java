package com.calsatro.d20.dm.map;

import com.calsatro.d20.LAF;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.mapeditor.Console_MapLibrary;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The maps the Judge has open in the game, one button each; the Judge's map console shows the
 * current one, and the Players are sent it. The open maps are kept in the game's OpenMapMemory.
 */
public final class DMManyMapView extends JPanel {
	private static final long serialVersionUID = -6071150283700773565L;

	private static final Logger lg = Logger.getLogger(DMManyMapView.class);

	public interface MapListener {
		/**
		 * @param map the map now shown, or null when none is.
		 */
		void mapUpdated(DMMapModel map);
	}

	private final DM _dm;
	/**
	 * Copy-on-write so that listeners may be added while a notification is going on.
	 */
	private final List<MapListener> _listeners = new CopyOnWriteArrayList<>();

	public DMManyMapView(DM dm) {
		super(new FlowLayout(FlowLayout.LEFT, 2, 2));
		setOpaque(false);
		_dm = dm;
	}

	public void addListener(MapListener listener) {
		_listeners.add(listener);
	}

	public DMMapConsoleView accessConsoleView() {
		return (DMMapConsoleView) _dm.accessMapConsoleView();
	}

	private OpenMapMemory memory() {
		return _dm.accessGameNative().getMapMemory();
	}

	public List<DMMapModel> accessOpenMaps() {
		// A copy, so callers may open or close maps while walking it.
		return new ArrayList<>(memory().getMaps());
	}

	public DMMapModel accessOpenMap(Long mapUIN) {
		return memory().accessMap(mapUIN);
	}

	public DMMapModel getMapByUIN(Long mapUIN) {
		return accessOpenMap(mapUIN);
	}

	public DMMapModel accessCurrentMap() {
		return memory().accessCurrentMap();
	}

	/**
	 * @return the open map stored under this reference, or null.
	 */
	public DMMapModel accessMap(StoredMapReference reference) {
		// A reference without an ID matches no map.
		Short id = reference.accessIDAsShort();
		for (DMMapModel map : memory().getMaps())
			if (null != id && id.equals(map.getReferenceID()))
				return map;
		return null;
	}

	public boolean isMapOpen(StoredMapReference reference) {
		return null != accessMap(reference);
	}

	public boolean isMapCurrent(StoredMapReference reference) {
		DMMapModel map = accessMap(reference);
		// Compared by identity with the current map.
		return null != map && map == accessCurrentMap();
	}

	/**
	 * Opens the map in the game (its creatures join the game) and shows it.
	 */
	public void addMapToGame(DMMapModel map) {
		// The map is remembered and its creatures join before it is shown, because showMap
		// broadcasts the game.
		memory().addMap(map);
		_dm.accessGameNative().addCreaturesFromMap(map);
		showMap(map);
	}

	/**
	 * Shows the stored map, opening it first (off the event thread) when it is not open.
	 */
	public void demandMap(final StoredMapReference reference) {
		DMMapModel map = accessMap(reference);
		if (null != map) {
			showMap(map);
			return;
		}

		// The caller is not held while Console_MapLibrary opens the map on its own thread.
		new Thread(() -> Console_MapLibrary.showMap(_dm, reference, _dm.accessAppBlockerView()),
				"demandMap:" + reference.getMapName()).start();
	}

	/**
	 * Closes the open map stored under this reference ID: its creatures leave the game (they stay
	 * on the map) and another open map is shown, if any.
	 */
	public void closeMap(Short referenceID) {
		// Walks a copy, because closing removes the map from memory.
		for (DMMapModel map : accessOpenMaps())
			if (null != referenceID && referenceID.equals(map.getReferenceID())) {
				closeMap(map);
				return;
			}
	}

	private void closeMap(DMMapModel map) {
		GameModel game = _dm.accessGameNative();
		// Walks a copy of the map's creatures. The population change is announced once, after all
		// of them are removed.
		for (Object mob : new ArrayList<>(map.getCreatures()))
			game.removeCreature((CreatureInPlay) mob, false);
		game.notifyPopulationChanged();

		// Checked before the map is removed from memory.
		boolean wasCurrent = map == accessCurrentMap();
		memory().removeMap(map);

		if (wasCurrent) {
			List<DMMapModel> open = memory().getMaps();
			if (open.isEmpty())
				showNoMap();
			else
				showMap(open.get(open.size() - 1));
		} else
			rebuild();
	}

	/**
	 * Closes every map without saving.
	 */
	public void reset() {
		// Clears the list in place. showNoMap then clears the current map and tells the Players.
		memory().getMaps().clear();
		showNoMap();
	}

	/**
	 * Shows the maps remembered as open with the game (after the game is loaded).
	 */
	public void applyMapMemory() {
		DMMapModel current = accessCurrentMap();
		// With no current map remembered, the first open map is shown. With no open maps, nothing
		// is.
		if (null == current && !memory().getMaps().isEmpty())
			current = memory().getMaps().get(0);

		if (null != current)
			showMap(current);
		else
			showNoMap();
	}

	/**
	 * The open map's name may have changed.
	 */
	public void updateMap(StoredMapReference reference) {
		// Rebuilds first so the button shows the new name. Listeners are told only when the
		// renamed map is the one shown.
		rebuild();
		DMMapModel map = accessMap(reference);
		if (null != map && map == accessCurrentMap())
			notifyListeners(map);
	}

	/**
	 * Takes the creature off whichever open map holds it.
	 */
	public void removeCreature(CreatureInPlay mob) {
		DMMapModel map = accessOpenMap(mob.getMapUIN());
		if (null != map && map.hasCreature(mob))
			map.removeCreature(mob);
	}

	/**
	 * Shows the map the creature is on, focused on it.
	 * 
	 * @return false if the creature is on no open map.
	 */
	public boolean recognizeDemand(CreatureInPlay creature) {
		// A creature in limbo is on no map.
		if (creature.inLimbo())
			return false;

		DMMapModel map = accessOpenMap(creature.getMapUIN());
		if (null == map)
			return false;

		// Switches maps only when needed, since showMap also broadcasts.
		if (map != accessCurrentMap())
			showMap(map);
		accessConsoleView().refocusMap(creature.getLocation());
		return true;
	}

	/**
	 * Sends the game and the map shown to the Players.
	 */
	public void broadcast(Set<Long> creaturesThatJustMoved) {
		DMMapModel current = accessCurrentMap();
		// Sends a null map UIN when no map is shown. showMap and showNoMap pass null for the moved
		// creatures.
		_dm.accessChannels().sendGameAndMap(_dm.accessGameNative(), null == current ? null : current.getUIN(), accessOpenMaps(),
				creaturesThatJustMoved);
	}

	private void showMap(DMMapModel map) {
		// The current map is set first, because rebuild and broadcast both read it.
		memory().assignCurrentMap(map);
		accessConsoleView().showMap(map);
		rebuild();
		notifyListeners(map);
		broadcast(null);
	}

	private void showNoMap() {
		memory().assignCurrentMap(null);
		accessConsoleView().discardMap();
		rebuild();
		notifyListeners(null);
		broadcast(null);
	}

	private void notifyListeners(DMMapModel map) {
		for (MapListener listener : _listeners)
			try {
				// A failing listener is logged and does not stop the others.
				listener.mapUpdated(map);
			} catch (Exception e) {
				lg.error("Map listener failed", e);
			}
	}

	private void rebuild() {
		removeAll();
		DMMapModel current = accessCurrentMap();
		for (DMMapModel map : memory().getMaps()) {
			JButton button = LAF.Button.common(new ShowMapAction(map));
			// The current map's button is disabled. The others switch to their map.
			button.setEnabled(map != current);
			add(button);
		}
		revalidate();
		repaint();
	}

	private class ShowMapAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final DMMapModel _map;

		private ShowMapAction(DMMapModel map) {
			super(map.getName());
			putValue(Action.SHORT_DESCRIPTION, "Show " + map.getName());
			_map = map;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			showMap(_map);
		}
	}
}
