/*
 * Holds one map's shared state (floor grids, walls, items, templates, markers, fog polygons,
 * lights and colors) as the references passed to the constructor, and manages the stacking order
 * of the creatures placed on it. setCreatures keeps only creatures whose map UIN matches this
 * map's, then sortCreatures rebuilds the list from the natural creature order, so that order must
 * be set first. creatureToFront and creatureToBack move one creature to the end or the start of
 * the list. Point lookups scan from the end, so the last creature in the list counts as frontmost.
 */
package com.calsatro.d20.common.map;

import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.map.scaling.AutoScalingImageBundle;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.map.wall.GenericMapWall;
import com.sengent.common.logging.LoggingManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PublicMapModel implements GenericMapModel, Serializable {

	private static final long serialVersionUID = -2252900477979267565L;

	private final String _name;

	private final short[][] _floor;
	private final short[][] _floor0;
	private final ArrayList<GenericMapWall> _listWalls;
	private final ArrayList<PublicItemInPlay> _listItems;

	private final AutoScalingImageBundle _bundleASI;
	private final ArrayList<MapTemplate> _listTemplates;
	private final ArrayList<MapMarker> _listMarkers;
	private final Long _UIN;
	private final Color _gridColor, _canvasColor, _maskColor;
	
	/**
	 * UINs in stacking order; sortCreatures rebuilds the creature list from this, so a creature
	 * whose UIN is missing here is dropped.
	 */
	private List<Long> _naturalCreatureOrder;
	/**
	 * Transient, so it is null after deserialization until getCreatures or setCreatures creates
	 * it; the last element is treated as the front.
	 */
	private transient ArrayList<AbstractCreatureInPlay> _listCreatures;
	/**
	 * UIN of the creature last brought forward, or null; transient, so it is lost on
	 * serialization.
	 */
	private transient Long _creatureToFront;

	private final LinkedList<Polygon> _fow;
	private final LinkedList<Light> _lights;
	private final boolean _hideNegativeSpace;
	private final boolean[][] _easyFOW;
	
	public PublicMapModel(String name, Long UIN, short[][] floor, short[][] floor0, LinkedList<Polygon> fow, LinkedList<Light> lights, boolean[][] easyFOW, boolean hideNegativeSpace, ArrayList<GenericMapWall> walls, ArrayList<PublicItemInPlay> items, AutoScalingImageBundle bundleASI, ArrayList<MapTemplate> templates, ArrayList<MapMarker> markers, Color gridColor, Color canvasColor, Color maskColor, List<Long> naturalCreatureOrder) {
		this._name = name;
		_UIN = UIN;

		this._floor = floor;
		this._floor0 = floor0;
		this._fow = fow;
		this._lights = lights;
		this._easyFOW = easyFOW;
		this._hideNegativeSpace = hideNegativeSpace;
		this._listWalls = walls;
		this._listItems = items;

		this._bundleASI = bundleASI;
		this._listTemplates = templates;
		this._listMarkers = markers;

		this._gridColor = gridColor;
		this._canvasColor = canvasColor;
		this._maskColor = maskColor;
		
		this._naturalCreatureOrder = naturalCreatureOrder;
		_creatureToFront = null;
	}
	
	public Long getCreatureToFront(){
		return _creatureToFront;
	}
	
	/**
	 * Replaces the order and the front indicator together without re-sorting the current list; the
	 * new order only takes effect at the next setCreatures.
	 */
	public void setNaturalCreatureOrder(List<Long> naturalCreatureOrder, Long creatureToFront){
		_naturalCreatureOrder = naturalCreatureOrder;
		_creatureToFront = creatureToFront;
		LoggingManager.debug( PublicMapModel.class, "Bringing creature to front as part of setNaturalCreatureOrder: " + creatureToFront );
	}
	
	///Sets creature to front WITHOUT sorting the list, call sort elsewhere.
	public void setCreatureToFront(Long creatureToFront){
		_creatureToFront = creatureToFront;//null is valid; clears indicator but doesn't sort
		LoggingManager.debug( PublicMapModel.class, "Setting creature to front: " + creatureToFront );
	}
	
	public List<Long> getNaturalCreatureOrder(){
		return _naturalCreatureOrder;
	}

	@Override
	public Dimension getSize() {
		// Width is the length of the first row and height is the number of rows, so 3 rows of 5
		// give 5x3; an empty floor array throws on index 0.
		return new Dimension(_floor[0].length, _floor.length);
	}

	@Override
	public String getName() {
		return _name;
	}

	@Override
	public short[][] peekFloor() {
		return _floor;
	}

	@Override
	public ArrayList<AbstractCreatureInPlay> getCreatures() {
		if (_listCreatures == null)
			_listCreatures = new ArrayList<AbstractCreatureInPlay>();

		return _listCreatures;
	}

	@Override
	public GenericCreatureModel getCreature(Point p) {
		// Scans from the end so that, where footprints overlap, the creature nearest the front
		// wins; each element is cast to PublicCreatureInPlay.
		int numCreatures = _listCreatures.size();
		for (int i = numCreatures - 1; i >= 0; i--) {
			PublicCreatureInPlay mob = (PublicCreatureInPlay) _listCreatures.get(i);
			if (mob.getFootprint().contains(p))
				return mob;
		}

		return null;
	}

	@Override
	public ArrayList<PublicItemInPlay> getItems() {
		return _listItems;
	}

	@Override
	public ArrayList<PublicItemInPlay> getItems(Point p) {
		int numItems = _listItems.size();
		ArrayList<PublicItemInPlay> items = new ArrayList<>();
		// Collects every item whose footprint contains the point, from the last in the list to the
		// first, and returns an empty list if none match.
		for (int i = numItems - 1; i >= 0; i--) {
			PublicItemInPlay item = (PublicItemInPlay) _listItems.get(i);
			if (item.getFootprint().contains(p))
				items.add(item);
		}

		return items;
	}

	@Override
	public PublicItemInPlay getItem(Point p) {
		// Returns the first match from the start, which is the item getItems(Point) lists last.
		Iterator<PublicItemInPlay> i = _listItems.iterator();
		while (i.hasNext()) {
			PublicItemInPlay item = i.next();
			if (item.getFootprint().contains(p))
				return item;
		}

		return null;
	}

	@Override
	public ArrayList<GenericMapWall> getWalls() {
		return _listWalls;
	}

	public void setCreatures(ArrayList<AbstractCreatureInPlay> creatures) {
		// A new list is built, so later changes to the caller's list do not reach this map.
		_listCreatures = new ArrayList<AbstractCreatureInPlay>(creatures.size());

		Iterator<AbstractCreatureInPlay> i = creatures.iterator();
		while (i.hasNext()) {
			PublicCreatureInPlay creature = (PublicCreatureInPlay) i.next();

			// Creatures belonging to another map are logged and skipped; any element that is not a
			// PublicCreatureInPlay makes the cast throw.
			if (_UIN.equals(creature.getMapUIN())) {
				_listCreatures.add(creature);
			} else {
				LoggingManager.severe(PublicMapModel.class, "Denied attempt to add creature " + creature + " for wrong map");
			}
		}

		sortCreatures();
	}
	
	private void sortCreatures(){
		// Indexes creatures by UIN and refills the list in natural order. Creatures absent from
		// the order are dropped, order UINs with no creature are logged, and a UIN listed twice
		// adds that creature twice. Example: A(1), B(2), C(3) with order [3,1] leaves [C, A].
		Map<Long,AbstractCreatureInPlay> ctrs = new HashMap<Long, AbstractCreatureInPlay>();
		for( AbstractCreatureInPlay ctr : _listCreatures )
			ctrs.put( ctr.getUIN(), ctr );
		_listCreatures.clear();
		for( Long uin : _naturalCreatureOrder ){
			AbstractCreatureInPlay ctr = ctrs.get(uin);
			if( null != ctr ) _listCreatures.add(ctr);
			else LoggingManager.warn(PublicMapModel.class, "Creature in natural order not found: " + uin);
		}
	}

	/**
	 * Puts larger template sizes first by subtracting in reverse; the bytes are promoted to int,
	 * so the difference cannot overflow.
	 */
	private class CreatureSizeComparator implements Comparator<AbstractCreatureInPlay> {

		@Override
		public int compare(AbstractCreatureInPlay o1, AbstractCreatureInPlay o2) {
			byte size1 = o1.getTemplate().getSize();
			byte size2 = o2.getTemplate().getSize();

			return size2 - size1;
		}

	}

	/**
	 * Any two creatures with positive HP compare equal; otherwise HP is ascending, e.g. 0 against
	 * 5 gives -5, so the 0-HP creature sorts first.
	 */
	private class CreatureHPComparator implements Comparator<AbstractCreatureInPlay> {

		@Override
		public int compare(AbstractCreatureInPlay o1, AbstractCreatureInPlay o2) {
			int hp1 = o1.getTemplate().getHP();
			int hp2 = o2.getTemplate().getHP();

			if (hp1 > 0 && hp2 > 0)
				return 0;

			return hp1 - hp2;
		}

	}

	@Override
	public AutoScalingImageBundle accessBundle_AutoScalingImage() {
		return _bundleASI;
	}

	@Override
	public void creatureToFront(AbstractCreatureInPlay mob) {
		// Moves the creature to the end, which getCreature treats as the front, and records its
		// UIN; it throws if the creature is not in the list, matched by equals.
		if (_listCreatures.remove(mob)) {
			_listCreatures.add(mob);
			_creatureToFront = mob.getUIN();
			LoggingManager.debug(PublicMapModel.class, "Bringing creature to front: " + mob);
		} else {
			throw new IllegalStateException("Creature " + mob.toString() + " can't be brought toFront, it's not on this map");
		}
	}

	@Override
	public void creatureToBack(AbstractCreatureInPlay mob) {
		// Index 0 is the back; unlike creatureToFront, this leaves the front indicator unchanged.
		if (_listCreatures.remove(mob)) {
			_listCreatures.add(0, mob);
		} else {
			throw new IllegalStateException("Creature " + mob.toString() + " can't be brought toBack, it's not on this map");
		}
	}

	@Override
	public ArrayList<MapTemplate> getTemplates() {
		return _listTemplates;
	}

	@Override
	public List<MapMarker> accessMarkers() {
		return _listMarkers;
	}

	@Override
	public final Long getUIN() {
		return _UIN;
	}

	@Override
	public Color getCanvasColor() {
		return _canvasColor;
	}

	@Override
	public Color getGridColor() {
		return _gridColor;
	}

	@Override
	public Color getMaskColor() {
		return _maskColor;
	}

	@Override
	public LinkedList<Polygon> getFOWPolygons() {
		return _fow;
	}

	@Override
	public boolean isHideNegativeSpace() {
		return _hideNegativeSpace;
	}

	@Override
	public short[][] peekFloor0() {
		return _floor0;
	}

	@Override
	public LinkedList<Light> getLights() {
		return _lights;
	}

	@Override
	public boolean[][] peekEasyFOW() {
		return _easyFOW;
	}

}
