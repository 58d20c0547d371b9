/*
 * Server-side model of one game map. It holds two same-sized grids of floor tile IDs indexed
 * [y][x], the creatures, items, walls, templates, markers and lights placed on it, and fog of war
 * as either polygons or an optional per-cell boolean grid. Creatures and items are stamped with
 * this map's name or UIN when added, and their tethers are attached to the map; removal detaches
 * them. Bean-style getters and setters carry the state in and out, with the grids gzip-compressed
 * and Base64-encoded as strings. After loading, rewire remaps imported entity IDs, and sanityCheck
 * and handleLegacyFogOfWar repair derived and legacy state.
 */
package com.calsatro.d20.dm.map;

import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.decision.DecisionVC_AbstractPortable;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.geometry.Knot;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.map.GenericMapModel;
import com.calsatro.d20.common.map.GenericMapObject;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.GenericMapViewState;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.MobFilter;
import com.calsatro.d20.common.map.Tethered;
import com.calsatro.d20.common.map.scaling.AutoScalingImageBundle;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.map.wall.GenericMapWall;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.d20.dm.game.ItemInPlay;
import com.calsatro.d20.dm.map.instrument.fow.FogOfWarRegion;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.SwingSafe;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.CategoryImportEntities;
import com.calsatro.res.server.ResWiring;
import com.calsatro.util.CryptUtil;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public final class DMMapModel implements Knot.Provider,
		GenericMapModel, Serializable, CryptUtil.Encryptable {
	private static final Logger lg = Logger.getLogger(DMMapModel.class);

	private static final long serialVersionUID = -5320077876626894081L;

	private String _name;

	private String _moduleName;

	/**
	 * Tile grid indexed [y][x]; the map's size is read from its dimensions, so replacing it also
	 * changes getSize.
	 */
	private short[][] _floor;

	/**
	 * Second tile grid kept at the same dimensions as _floor; it may be null for older saves and
	 * is then created lazily by peekFloor0.
	 */
	private short[][] _floor0;

	/**
	 * Legacy fog mask, read only by handleLegacyFogOfWar and its encoded bean accessors; it is set
	 * to null once handled.
	 */
	@Deprecated
	private int[][] _floorMask;

	/**
	 * Per-cell fog grid indexed [y][x], where true means the cell is covered; null means this form
	 * of fog is switched off for the map.
	 */
	private boolean[][] _easyFOW;

	private ArrayList<GenericMapWall> _listWalls;

	private ArrayList<AbstractCreatureInPlay> _listCreatures;

	private ArrayList<ItemInPlay> _listItems;

	private AutoScalingImageBundle _bundleASI;

	private ArrayList<MapTemplate> _listTemplates;

	private ArrayList<MapMarker> _listMarkers;

	/**
	 * Fog polygons from which the negative-space area is built; that area is cached, so changes
	 * made through getFOWPolygons show up only after resetNegativeSpace.
	 */
	private LinkedList<Polygon> _FOWPolygons;

	private LinkedList<Light> _lights;

	private boolean _hideNegativeSpace = false;

	private GenericMapViewState _viewState;

	private Short _referenceID;

	/**
	 * Static, so it is not serialized and numbering restarts at 1 in each run; it is shared by
	 * every map created in that run.
	 */
	private static long _nextUIN = 1L;

	/**
	 * Identity used by equals and toString.
	 */
	private Long _UIN;

	private Color _gridColor;

	private Color _canvasColor;

	private Color _maskColor;

	private String _version;

	private boolean _encrypted;


	/**
	 * Next ID handed out by generateKnotId.
	 */
	private volatile int _knotCount = 0;

	private boolean _shadows;

	@Deprecated
	public int getKnotCount() {
		return _knotCount;
	}

	@Deprecated
	public void setKnotCount(int knotCount) {
		this._knotCount = knotCount;
	}

	@Override
	public int generateKnotId() {
		// Post-increment returns the current count and then advances it, so the first knot gets 0.
		return _knotCount++;
	}

	public DMMapModel(String name, String moduleName, Dimension size) {
		// The bean constructor runs first to create the lists, the view state and a new UIN; the
		// lines below then size the grids and override its black canvas with white.
		this();

		this._name = name;
		this._moduleName = moduleName;
		// Rows come first, so a size of width 10 and height 8 gives 8 rows of 10; the height must
		// be at least 1, because getSize reads row 0.
		this._floor = new short[size.height][size.width];
		this._floor0 = new short[size.height][size.width];
		this._floorMask = null;
		_easyFOW = null;
		this._canvasColor = Color.WHITE;
		this._maskColor = Color.BLACK;

		// Runs with _easyFOW already null, so a new map starts without grid fog.
		reset();
		this._encrypted = false;
		this._shadows = false;
	}

	/**
	 * @deprecated bean-only
	 */
	@Deprecated
	public DMMapModel() {
		// Each instantiation takes a fresh UIN, including when the model is rebuilt through its
		// setters; the floor is left unset, so getSize fails until a floor is supplied.
		assignUIN();
		_name = "?";
		_moduleName = "";
		_listWalls = new ArrayList<GenericMapWall>();
		_listCreatures = new ArrayList<AbstractCreatureInPlay>();
		_listItems = new ArrayList<ItemInPlay>();
		_bundleASI = new AutoScalingImageBundle();
		_listTemplates = new ArrayList<MapTemplate>();
		_FOWPolygons = new LinkedList<Polygon>();
		_lights = new LinkedList<Light>();
		// Null stands for "no markers"; the marker methods create the list on the first add and
		// drop it again when it becomes empty.
		_listMarkers = null;
		_referenceID = null;
		this._canvasColor = Color.BLACK;
		_maskColor = _canvasColor;
		_gridColor = D20LF.C.Map.grid();

		_viewState = new GenericMapViewState();
		_version = D20.VERSION;
	}

	@Override
	public Long getUIN() {
		return _UIN;
	}

	public void assignUIN() {
		// The first call in a run yields 1 and the next yields 2.
		_UIN = new Long(_nextUIN++);
	}

	public void reset() {
		// Both grids are cleared over the dimensions of _floor, so _floor0 must be non-null and at
		// least that large.
		final Dimension size = getSize();
		int y = 0;
		while (y < size.height) {
			int x = 0;
			while (x < size.width) {
				_floor[y][x] = 0x00;
				_floor0[y][x] = 0x00;
				++x;
			}
			++y;
		}

		_FOWPolygons.clear();
		resetNegativeSpace();

		// An existing fog grid is rebuilt fully covered instead of being removed.
		if(hasEasyFOW())
			establishEasyFOW();

		// The lists are replaced rather than cleared, so lists handed out earlier by the getters
		// keep their old contents; lights and markers are not touched.
		_listCreatures = new ArrayList<AbstractCreatureInPlay>();

		_listWalls = new ArrayList<GenericMapWall>();

		_listItems = new ArrayList<ItemInPlay>();

		_bundleASI = new AutoScalingImageBundle();

		_listTemplates = new ArrayList<MapTemplate>();

		_viewState = new GenericMapViewState();
		_referenceID = null;
	}

	public GenericMapViewState getViewState() {
		return _viewState;
	}

	@Override
	public Dimension getSize() {
		// Width comes from the length of row 0 and height from the number of rows.
		return new Dimension(_floor[0].length, _floor.length);
	}

	public boolean containsCoordinate(Point coord) {
		final Dimension size = getSize();
		// For a 10x8 map, (9,7) is inside and (10,0) or (0,-1) are outside.
		return coord.x >= 0 && coord.x < size.width && coord.y >= 0
				&& coord.y < size.height;
	}

	public void addCreature(CreatureInPlay mob, Point location) {
		final String mobsMapName = mob.getMapName();
		// A null map name passes, so only a creature already bound to a differently named map is
		// refused.
		if (mobsMapName != null && !mobsMapName.equals(_name))
			throw new IllegalStateException(
					"This creature still belongs to another map " + mobsMapName);

		// The checks run before any field of the creature is changed, so a refused creature keeps
		// its old map name, UIN and location.
		if (_listCreatures.contains(mob))
			throw new IllegalStateException(
					"This map already has this creature");

		if (!containsCoordinate(location))
			throw new IllegalArgumentException("Creature " + mob
					+ " has invalid location " + location + " for map " + _name);

		mob.setMapName(getName());
		mob.setMapUIN(getUIN());
		mob.setLocation(location);

		_listCreatures.add(mob);

		// Tethers are attached only after the creature is in the list.
		addLights(mob);
	}

	private void addLights(final GenericMapObject mob) {

		// Every tether of the object is attached, not just the lights.
		final List<Tethered> tethers = mob.getTethers();

		for (Tethered t : tethers) {
			lg.debug("Attaching Tether: " + t);
			t.attach(this);
		}

	}

	/**
	 * Matching goes through mob.matches, while add, remove and reordering use the list's
	 * equals-based lookup.
	 */
	public boolean hasCreature(AbstractCreatureInPlay mob) {
		if (mob == null)
			return false;

		for (AbstractCreatureInPlay nextMob : _listCreatures) {
			if (mob.matches(nextMob))
				return true;
		}
		return false;
	}

	public void removeCreature(CreatureInPlay mob) {
		// The creature is first taken out of the list, then its tethers are detached, and only
		// then is it put in limbo.
		if (!_listCreatures.remove(mob)) {
			throw new IllegalArgumentException("Creature " + mob
					+ " can't be removed from map " + _name);
		}
		lg.info("Removing: " + mob + " from Map: " + getName());

		removeLights(mob);

		mob.putInLimbo();
	}

	private void removeLights(final GenericMapObject mob) {

		final List<Tethered> tethers = mob.getTethers();

		for (Tethered t : tethers) {
			t.detach(this);
		}

		// untethered owned lights lose their owner but stay on the map
		final List<Light> ownedLights = mob.getLights();
		// The loop runs over a copy because it removes entries from ownedLights itself.
		for (Light light : new ArrayList<Light>(ownedLights)) {
			if (!tethers.contains(light)) {
				lg.debug("Untethered Light: " + light + " is stripped of ownership and staying on Map");
				boolean removed = ownedLights.remove(light);
				if(!removed) {
					lg.error("Failed to remove Light: " + light);
				}
			}

		}
	}

	/**
	 * Hands the whole list to the caller and leaves an empty one behind; tethers are not detached
	 * and the creatures' map fields are not changed.
	 */
	public ArrayList<AbstractCreatureInPlay> pullCreatures() {
		ArrayList<AbstractCreatureInPlay> creatures = _listCreatures;
		_listCreatures = new ArrayList<AbstractCreatureInPlay>();
		return creatures;
	}

	@Override
	public void creatureToFront(AbstractCreatureInPlay mob) {
		// The end of the list is the front: getCreature and getItem scan from the last entry, so
		// the creature moved there wins hit tests.
		if (_listCreatures.remove(mob)) {
			_listCreatures.add(mob);
			return;
		}
		throw new IllegalStateException("Creature " + mob.toString()
				+ " can't be brought toFront, it's not on this map");
	}

	@Override
	public void creatureToBack(AbstractCreatureInPlay mob) {
		if (_listCreatures.remove(mob)) {
			// Index 0 is the back, the last entry checked by getCreature.
			_listCreatures.add(0, mob);
			return;
		}
		throw new IllegalStateException("Creature " + mob.toString()
				+ " can't be brought toBack, it's not on this map");
	}

	@Override
	public GenericCreatureModel getCreature(Point location) {
		if (null == location)
			return null;

		final int numCreatures = _listCreatures.size();
		// Scans back to front so that, where footprints overlap, the front creature is returned.
		for (int i = numCreatures - 1; i >= 0; i--) {
			AbstractCreatureInPlay mob = _listCreatures.get(i);
			if (mob.getFootprint().contains(location)) {
				return mob;
			}
		}
		return null;
	}

	@Override
	public ArrayList<ItemInPlay> getItems() {
		return _listItems;
	}

	public ItemInPlay accessItem(Long UIN) {
		// UIN is unboxed for the comparison, so it must not be null.
		for (ItemInPlay item : _listItems)
			if (item.getUIN() == UIN.longValue())
				return item;

		return null;
	}

	public void addItem(ItemInPlay item, Point at) {
		item.setLocation(at);
		item.setMapUIN(_UIN);
		// A fresh object UIN is assigned on every add, replacing any the item already had; unlike
		// addCreature there is no bounds or duplicate check.
		item.setUIN(GameModel.generateUIN(GameModel.UINType.Object));
		_listItems.add(item);

		addLights(item);
	}

	public void removeItem(ItemInPlay item) {
		if(!_listItems.remove(item)) {
			throw new IllegalArgumentException("Tried to delete nonexistent item: " + item);
		}
		// Unlike removeCreature, the item is not put in limbo; only its map UIN is cleared and its
		// tethers detached.
		item.setMapUIN(null);

		removeLights(item);
	}

	@Override
	public PublicItemInPlay getItem(Point location) {
		final int numItems = _listItems.size();
		// Front-to-back scan, as in getCreature, so the topmost item at the point is returned.
		for (int i = numItems - 1; i >= 0; i--) {
			ItemInPlay item = _listItems.get(i);
			if (item.getFootprint().contains(location))
				return item;
		}
		return null;
	}

	public ItemInPlay getItem(long UIN) {
		for (ItemInPlay item : _listItems) {
			if (UIN == item.getUIN())
				return item;
		}
		return null;
	}

	@Override
	public ArrayList<ItemInPlay> getItems(Point location) {
		final int numItems = _listItems.size();
		ArrayList<ItemInPlay> items = new ArrayList<ItemInPlay>();
		ItemInPlay item = null;
		// Collects every item covering the point, topmost first.
		for (int i = numItems - 1; i >= 0; i--) {
			item = _listItems.get(i);
			if (item.getFootprint().contains(location)) {
				items.add(item);
			}
		}
		return items;
	}

	@Override
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setModuleName(String name) {
		_moduleName = name;
	}

	public String getModuleName() {
		return _moduleName;
	}

	@Override
	public short[][] peekFloor() {
		return _floor;
	}

	public void pokeFloor(short[][] floor) {
		// Stores the given array itself; its dimensions become the map's size.
		this._floor = floor;
	}

	private static String encode(short[][] floor){
		try
		{
			// The array is serialized and gzip-compressed, then Base64-encoded so it fits in a
			// string property; decode reverses the steps, and any failure is rethrown unchecked.
			final byte[] rawZippedFloor = ObjectLibrary.gzipObject(floor);
			return ObjectLibrary.base64EncodeBytes(rawZippedFloor);
		}
		catch(Exception ex)
		{
			throw new RuntimeException("Unable to encode floor", ex);
		}

	}

	private static short[][] decode(String floor){
		try
		{
			final byte[] rawZippedFloor = ObjectLibrary.base64DecodeString(floor);
			// The decoded object must be a short[][]; anything else fails the cast and is rethrown
			// through the catch.
			return (short[][]) ObjectLibrary.gunzipObject(rawZippedFloor);
		}
		catch(Exception ex)
		{
			throw new RuntimeException("Unable to decode floor", ex);
		}
	}

	public String getFloorEncoded() {
		return encode(_floor);
	}

	public void setFloorEncoded(String floor) {
		this._floor = decode(floor);
	}

	@Deprecated
	public String getFloor0Encoded() {
		return encode(_floor0);
	}

	@Deprecated
	public void setFloor0Encoded(String floor0) {
		this._floor0 = decode(floor0);
	}

	public Shape combinedFogOfWarRegions() {
		// Null when there are no polygons; otherwise the normalized shapes are combined into one.
		if (_FOWPolygons.isEmpty())
			return null;

		return FogOfWarUtil.combineShapes(buildShapes());
	}

	public List<FogOfWarRegion> buildRegions() {
		ArrayList<FogOfWarRegion> regions = new ArrayList<FogOfWarRegion>(_FOWPolygons.size());
		for (Polygon fow : _FOWPolygons) {
			regions.add(new FogOfWarRegion(fow));
		}
		return regions;
	}

	public List<Shape> buildShapes() {
		ArrayList<Shape> shapes = new ArrayList<Shape>(_FOWPolygons.size());
		for (Polygon fow : _FOWPolygons) {
			Shape shape = GenericMapView.normalize(fow);
			shapes.add(shape);
		}
		return shapes;
	}

	private boolean isCoveredByEasyFogOfWar(int x, int y) {
		// Cells outside the grid count as uncovered; the grid must be non-null and have at least
		// one row.
		if (x < 0 || y < 0 || x >= _easyFOW[0].length || y >= _easyFOW.length)
			return false;
		return _easyFOW[y][x];
	}

	private boolean doesEasyFogOfWarCompleteCoverUnit(Rectangle footprint) {
		if (hasEasyFOW()) {

			// Walks every cell of the footprint from its bottom-right corner and fails on the
			// first uncovered one; a footprint partly off the map is therefore never fully
			// covered. For (x=2, y=3, w=2, h=2) it checks x 3 and 2 with y 4 and 3 for each; a
			// zero-width footprint returns true.
			int x = footprint.x + footprint.width;
			while (x-- > footprint.x) {
				int y = footprint.y + footprint.height;
				while (y-- > footprint.y) {
					if (!isCoveredByEasyFogOfWar(x, y))
						return false;
				}
			}

			return true;
		}
		// Without a fog grid nothing counts as covered.
		return false;
	}

	Area peekNegativeSpace() {
		// Built lazily under this object's lock from the current size and fog polygons, then
		// reused until resetNegativeSpace clears it.
		synchronized (this) {
			if (null == _negativeSpace) {
				LoggingManager.debug(DMMapModel.class, "Rebuilding negative space");
				_negativeSpace = GenericMapView.buildNegativeAreaInMapSpace(
						getSize(), _FOWPolygons);
			}
			return _negativeSpace;
		}
	}

	/**
	 * Transient, so after deserialization it is null and gets rebuilt on the first peek.
	 */
	private transient Area _negativeSpace = null;

	/**
	 * The cached area reflects the polygons and size as of the last rebuild; call this after
	 * changing either.
	 */
	public void resetNegativeSpace() {
		synchronized (this) {
			_negativeSpace = null;
		}
	}

	@Deprecated
	public String getFloorMaskEncoded() {
		// A null mask round-trips as null through this getter and its setter.
		if (null == _floorMask)
			return null;

		try
		{
			final byte[] rawZippedFloorMask = ObjectLibrary.gzipObject(_floorMask);
			return ObjectLibrary.base64EncodeBytes(rawZippedFloorMask);
		}
		catch(Exception ex)
		{
			throw new RuntimeException("Unable to encode floor", ex);
		}
	}

	@Deprecated
	public void setFloorMaskEncoded(String floorMask) {
		if (null == floorMask)
			_floorMask = null;
		else
			try
			{
				final byte[] rawZippedFloorMask = ObjectLibrary.base64DecodeString(floorMask);
				this._floorMask = (int[][]) ObjectLibrary.gunzipObject(rawZippedFloorMask);
			}
			catch(Exception ex)
			{
				throw new RuntimeException("Unable to decode floor", ex);
			}
	}

	@Override
	public LinkedList<Polygon> getFOWPolygons() {
		return _FOWPolygons;
	}

	@Deprecated
	public void setFOWPolygons(LinkedList<Polygon> fOWPolygons) {
		this._FOWPolygons = fOWPolygons;
	}

	@Override
	public LinkedList<Light> getLights() {
		return _lights;
	}

	@Deprecated
	public void setLights(LinkedList<Light> lights) {
		this._lights = lights;
	}

	/**
	 * Must not be given the list returned by getLights, because each deletion removes from that
	 * list while it is being iterated.
	 */
	public void deleteLights(List<Light> lights) {
		for (Light l : lights)
			deleteLight(l);
	}

	public void duplicateLight(Light light) {
		lg.info("Duplicating Light: " + light);

		// The copy is added to the map's lights and attached; the original is left unchanged.
		Light dup = light.getCopy();
		_lights.add(dup);
		dup.attach(this);
	}

	public void deleteLight(final Light light) {
		lg.info("Deleting Light: " + light);

		// A light missing from the map is only logged; the owner and tether clean-up below still
		// runs.
		boolean removed = _lights.remove(light);
		if(!removed) { lg.error("Failed to find Light for removal: " + light); }

		// Every creature or item that owns the light drops it, then every one tethered to it does
		// too; peekMobs collects them on the Swing thread.
		for (GenericMapObject mob : peekMobs(MobFilter.ownedLight(light))) {
			if(mob.getLights().remove(light)) {
				lg.debug("Removed owned Light: " + light + " from: " + mob);
			}
			else {
				lg.debug("Failed to remove owned Light: " + light + " from: " + mob);
			}
		}

		for (GenericMapObject mob : peekMobs(MobFilter.tetheredLight(light))) {
			if(mob.getTethers().remove(light)) {
				lg.debug("Removed tethered Light: " + light + " from: " + mob);
			}
			else {
				lg.debug("Failed to remove tethered Light: " + light + " from: " + mob);
			}
		}
	}

	@Override
	public boolean isHideNegativeSpace() {
		return _hideNegativeSpace;
	}

	public void setHideNegativeSpace(boolean hide) {
		this._hideNegativeSpace = hide;
	}

	@Override
	public ArrayList<GenericMapWall> getWalls() {
		return _listWalls;
	}

	public void addWall(GenericMapWall wall) {
		int numWalls = _listWalls.size();

		// an equal wall is replaced rather than added twice
		for (int i = 0; i < numWalls; i++) {
			if (wall.equals(_listWalls.get(i))) {
				// The replacement keeps the old wall's position in the list.
				_listWalls.set(i, wall);
				return;
			}
		}

		_listWalls.add(wall);
	}

	public void removeWall(int x1, int y1, int x2, int y2) {
		Iterator<GenericMapWall> i = _listWalls.iterator();
		while (i.hasNext()) {
			GenericMapWall wall = i.next();
			// Matches a wall stored in either direction, so (0,0,5,0) also removes a wall stored
			// as (5,0,0,0); every match is removed, not just the first.
			if (!wall.equals(x1, y1, x2, y2) && !wall.equals(x2, y2, x1, y1))
				continue;
			i.remove();
		}
	}

	@Override
	public ArrayList<AbstractCreatureInPlay> getCreatures() {
		return _listCreatures;
	}

	@Override
	public AutoScalingImageBundle accessBundle_AutoScalingImage() {
		return _bundleASI;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DMMapModel)
			return _UIN.equals(((DMMapModel) o)._UIN);
		return false;
	}

	public void rewire(ResWiring wiring) {
		// The ITEM category is used both for items and for the creatures' rewiring; the floor is
		// remapped first.
		final CategoryImportEntities ciw = wiring.get("ITEM");
		rewireFloor(wiring.get("FLR"));
		rewireCreatures(wiring.get("CTR"), ciw);
		rewireItems(ciw);
	}

	private void rewireFloor(CategoryImportEntities wiring) {
		final Dimension mapSize = getSize();
		short[][] floor = peekFloor();
		for (int y = 0; y < mapSize.height; y++)
			for (int x = 0; x < mapSize.width; x++)
				if (floor[y][x] > 0x100)
					try
					{
						floor[y][x] = wiring.getNewIDFromOldID(floor[y][x]);
					}
					catch(UnknownEntityException uee) {
						LoggingManager.severe(DMMapModel.class, uee.getMessage());
					}

		// The image bundle is rewired with the same floor category.
		this._bundleASI.rewire(wiring);
	}

	private void rewireCreatures(CategoryImportEntities wiringCreature, CategoryImportEntities wiringItems) {
		DecisionVC_AbstractPortable.rewireCreatures(getCreatures(), wiringCreature, wiringItems);
	}

	private void rewireItems(CategoryImportEntities wiring) {
		DecisionVC_AbstractPortable.rewireItems(getItems(), wiring);
	}

	@Override
	public ArrayList<MapTemplate> getTemplates() {
		return _listTemplates;
	}

	public void handleLegacyFogOfWar(DM dm, BlockerView blocker) {
		// The user chooses the mode: Easy replaces the mask with a fully covered fog grid,
		// Primitive and Fused convert the mask, with Fused passing true, and any other answer
		// converts nothing.
		if (LegacyFoWConverter.isInteresting(_floorMask)) {
			LegacyFoWConverter.Mode mode = LegacyFoWConverter.showConfirmation(blocker);
			if (mode == LegacyFoWConverter.Mode.Easy)
				establishEasyFOW();
			else if (mode == LegacyFoWConverter.Mode.Primitive || mode == LegacyFoWConverter.Mode.Fused) {
				try {
				LegacyFoWConverter.convertLegacyFoW(dm, this, _floorMask, blocker, mode == LegacyFoWConverter.Mode.Fused);
				} catch(Exception e) {
					// A failed conversion is shown as an error dialog instead of being propagated.
					D20LF.Dlg.showError(blocker, "Failed to convert Legacy Fog of War.", e);
				}
			}

			dm.triggerHint("legacy_fow_convert", blocker);
		}
		// The mask is dropped in every case, including a failed or declined conversion, so later
		// calls on this model do nothing.
		_floorMask = null;
	}

	public void sanityCheck(DM dm, BlockerView blocker) {
		GameModel game = dm.accessGameNative();

		Map<Long, AbstractCreatureInPlay> creatures = game.accessMapOfAllCreatures();

		for (Iterator<AbstractCreatureInPlay> i = _listCreatures.iterator(); i
				.hasNext();) {
			// Every creature on this map is cast to CreatureInPlay, so any other subtype fails
			// here.
			CreatureInPlay mob = (CreatureInPlay) i.next();
			mob.sanityCheck(dm);

			mob.assignMap(this);

			// A UIN of 0 is treated as unassigned and replaced with a newly generated one before
			// the game registry is checked.
			if (mob.getUIN() == 0)
				mob.setUIN(GameModel.generateUIN(GameModel.UINType.Creature));

			Long UIN = new Long(mob.getUIN());
			// A creature placed on the map but missing from the game's creature map is added to
			// the game.
			if (!creatures.containsKey(UIN)) {
				LoggingManager.severe(DMMapModel.class, "Creature " + mob.getName()
						+ " on Map but not in CreatureBar, fixing.");
				game.addCreature(mob);
			}
		}

		for (ItemInPlay item : _listItems) {
			item.assignMap(this);

			if (item.getUIN() == 0)
				item.setUIN(GameModel.generateUIN(GameModel.UINType.Object));
		}

		// Polygon bounds, normals and anchors are recomputed after load.
		for (Polygon polygon : _FOWPolygons) {
			polygon.calcBounds();
			polygon.calcNormals();
			polygon.centerAnchor();
		}
	}

	public final Short getReferenceID() {
		return _referenceID;
	}

	public final void setReferenceID(Short referenceID) {
		this._referenceID = referenceID;
	}

	@Override
	public String toString() {
		return "Map_" + _UIN.toString();
	}

	@Override
	public synchronized List<MapMarker> accessMarkers() {
		if (null == _listMarkers)
			return Collections.emptyList();
		// Callers get a read-only view; a null list is reported as empty.
		return Collections.unmodifiableList(_listMarkers);
	}

	public synchronized boolean deleteMarker(MapMarker.MarkerKey key) {
		if (null == _listMarkers)
			return false;

		final int numMarkers = _listMarkers.size();
		for (int i = 0; i < numMarkers; i++) {
			MapMarker marker = _listMarkers.get(i);
			// Only the first matching marker is removed; the list goes back to null once empty.
			if (key.matches(marker)) {
				_listMarkers.remove(i);
				if (_listMarkers.isEmpty())
					_listMarkers = null;

				return true;
			}
		}

		return false;
	}

	public synchronized boolean replaceMarker(MapMarker.MarkerKey key, MapMarker replacementMarker) {
		if (null == _listMarkers)
			return false;

		final int numMarkers = _listMarkers.size();
		for (int i = 0; i < numMarkers; i++) {
			MapMarker marker = _listMarkers.get(i);
			if (key.matches(marker)) {
				// Replaces only the first match and adds nothing when no marker matches.
				_listMarkers.set(i, replacementMarker);
				return true;
			}
		}

		return false;
	}

	public synchronized boolean addMarker(final MapMarker newMarker, boolean initializeFocus) {
		// Places the marker at the view focus clamped into the map: on a 20x10 map a focus of
		// (-3,12) gives (0,9).
		if (initializeFocus) {
			Point markerAt = _viewState.getFocus();

			Dimension size = this.getSize();
			if (markerAt.x < 0)
				markerAt.x = 0;
			else if (markerAt.x >= size.width)
				markerAt.x = size.width - 1;

			if (markerAt.y < 0)
				markerAt.y = 0;
			else if (markerAt.y >= size.height)
				markerAt.y = size.height - 1;

			newMarker.setX(markerAt.x);
			newMarker.setY(markerAt.y);

		}

		// The first marker is stored without a key check.
		if (null == _listMarkers) {
			_listMarkers = new ArrayList<MapMarker>(2);
			_listMarkers.add(newMarker);
			return true;
		}

		final MapMarker.MarkerKey key = newMarker.buildKey();
		final int numMarkers = _listMarkers.size();
		for (int i = 0; i < numMarkers; i++) {
			MapMarker marker = _listMarkers.get(i);
			// A marker whose key matches an existing one is refused; otherwise it goes to the
			// front, so the newest marker comes first.
			if (key.matches(marker)) {
				return false;
			}
		}

		_listMarkers.add(0, newMarker);
		return true;
	}

	public String getVersion() {
		return _version;
	}

	public void setVersion(String version) {
		this._version = version;
	}

	private static short[][] resize(final short[][] oldFloor, final Dimension size) {
		final short[][] floor = new short[size.height][size.width];
		// Copies the overlapping top-left region; new cells start at 0 and cells beyond a smaller
		// size are dropped.
		for(int i = 0;i < Math.min(oldFloor.length, size.height);i++) {
			System.arraycopy(oldFloor[i], 0, floor[i], 0, Math.min(oldFloor[i].length, size.width));
		}
		return floor;
	}

	public void resize(final Dimension size) {
		this._floor = resize(_floor, size);
		// Goes through peekFloor0 so a missing second grid is created before it is resized.
		this._floor0 = resize(peekFloor0(), size);

		if(hasEasyFOW()){
			final boolean[][] easy = new boolean[size.height][size.width];
			for(int y = 0;y < size.height;y++)
			{
				// New fog cells start covered: growing a 4x4 grid to 6x5 fogs columns 4 and 5 and
				// row 4. Objects, walls and the cached negative space are left as they are.
				Arrays.fill(easy[y], true);
				if(y < _easyFOW.length)
					System.arraycopy(_easyFOW[y], 0, easy[y], 0, Math.min(_easyFOW[y].length, size.width));
			}
			this._easyFOW = easy;
		}
	}

	@Override
	public short[][] peekFloor0() {
		// Older data may carry no second grid; one of the current size, filled with zeros, is
		// created on first access.
		if (null == _floor0) {
			LoggingManager.info(DMMapModel.class, "Initializing legacy map with floor0");
			final Dimension size = getSize();
			_floor0 = new short[size.height][size.width];
		}

		return _floor0;
	}

	public void pokeFloor0(short[][] floor0) {
		this._floor0 = floor0;
	}

	@Deprecated
	public void setCreatures(ArrayList<AbstractCreatureInPlay> creatures) {
		this._listCreatures = creatures;
	}

	@Deprecated
	public void setWalls(ArrayList<GenericMapWall> walls) {
		this._listWalls = walls;
	}

	@Deprecated
	public void setItems(ArrayList<ItemInPlay> items) {
		this._listItems = items;
	}

	@Deprecated
	public void setBundle_ASI(AutoScalingImageBundle bundleASI) {
		this._bundleASI = bundleASI;
	}

	@Deprecated
	public AutoScalingImageBundle getBundle_ASI()
	{
		return _bundleASI;
	}

	@Deprecated
	public void setTemplates(ArrayList<MapTemplate> templates) {
		this._listTemplates = templates;
	}

	@Deprecated
	public void setViewState(GenericMapViewState viewState) {
		this._viewState = viewState;
	}

	@Override
	public Color getGridColor() {
		return _gridColor;
	}

	public void setGridColor(Color color) {
		this._gridColor = color;
	}

	@Override
	public Color getCanvasColor() {
		return _canvasColor;
	}

	public void setCanvasColor(Color color) {
		this._canvasColor = color;
	}

	@Override
	public Color getMaskColor() {
		return _maskColor;
	}

	public void setMaskColor(Color maskColor) {
		this._maskColor = maskColor;
	}

	@Deprecated
	public ArrayList<MapMarker> getMarkers() {
		return _listMarkers;
	}

	@Deprecated
	public void setMarkers(ArrayList<MapMarker> markers) {
		this._listMarkers = markers;
	}

	public boolean shouldBeEncrypted() {
		// True when the flag is set or when any creature's template asks for encryption.
		if (_encrypted)
			return true;

		for (AbstractCreatureInPlay ctr : getCreatures())
			if (ctr.getTemplate().shouldBeEncrypted())
				return true;

		return false;
	}

	@Override
	public boolean isEncrypted() {
		return _encrypted;
	}

	@Override
	public void setEncrypted(boolean encrypted) {
		this._encrypted = encrypted;
	}

	@Deprecated
	public String getEasyFOWEncoded(){
		if(null == _easyFOW) { return null; }

		try
		{
			final byte[] rawZipped = ObjectLibrary.gzipObject(_easyFOW);
			return ObjectLibrary.base64EncodeBytes(rawZipped);
		}
		catch(Exception ex)
		{
			throw new RuntimeException("Unable to encode easyFOW", ex);
		}
	}

	@Deprecated
	public void setEasyFOWEncoded(String encoded){
		if(null == encoded) { _easyFOW = null; }
		else { try
		{
			final byte[] rawZipped = ObjectLibrary.base64DecodeString(encoded);
			_easyFOW = (boolean[][]) ObjectLibrary.gunzipObject(rawZipped);
		}
		catch(Exception ex)
		{
			throw new RuntimeException("Unable to decode easyFOW", ex);
		} }
	}

	@Deprecated
	public boolean isShadows() {
		return _shadows;
	}

	@Deprecated
	public void setShadows(boolean shadows) {
		this._shadows = shadows;
	}

	public boolean hasEasyFOW() {
		return null != _easyFOW;
	}

	public void establishEasyFOW(final boolean flood) {
		final Dimension size = getSize();
		// Replaces any existing grid with one sized to the map and every cell set to flood.
		_easyFOW = new boolean[size.height][size.width];
		for (int y = 0; y < size.height; y++)
			Arrays.fill(_easyFOW[y], flood);
	}

	public void establishEasyFOW() {
		// The default fills the grid with true, covering every cell.
		establishEasyFOW(true);
	}

	public void dismantleEasyFOW() {
		_easyFOW = null;
	}

	@Override
	public boolean[][] peekEasyFOW() {
		return _easyFOW;
	}

	public Collection<GenericMapObject> peekMobs(final MobFilter filter){
		final Collection<GenericMapObject> mobs = new ArrayList<GenericMapObject>();

		// The collection is filled on the Swing thread via runWait, creatures before items, and
		// returned only after that run finishes.
		SwingSafe.runWait(new SafeRunnable("peekMobs") {

			@Override
			protected void safeRun() {
				for(AbstractCreatureInPlay ctr : getCreatures()) {
					if(filter.apply(ctr)) { mobs.add(ctr); }
				}
				for(ItemInPlay item : getItems()) {
					if(filter.apply(item)) { mobs.add(item); }
				}
			}
		});

		return mobs;
	}
}
