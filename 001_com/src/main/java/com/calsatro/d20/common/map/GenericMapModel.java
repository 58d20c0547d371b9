/*
 * One contract for the map the views draw, whether it is the Judge's full map or the Player's
 * public copy. It gives the map's identity and size, its floor and fog grids, its walls, the
 * creatures and items on it with lookups by point, the ordering of creatures, and the overlays
 * (templates, markers, fog polygons, lights) with the grid, canvas and mask colours.
 */
package com.calsatro.d20.common.map;

import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.map.scaling.AutoScalingImageBundle;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.map.wall.GenericMapWall;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A map as the views see it: the Judge's full map and the Player's public copy.
 */
public interface GenericMapModel
{
	Long getUIN();

	String getName();

	Dimension getSize();

	short[][] peekFloor();

	short[][] peekFloor0();

	boolean[][] peekEasyFOW();

	ArrayList<GenericMapWall> getWalls();

	ArrayList<AbstractCreatureInPlay> getCreatures();

	/**
	 * Looks up by a point of the map, as getItems(Point) and getItem(Point) do for items.
	 */
	GenericCreatureModel getCreature(Point location);

	/**
	 * This and creatureToBack change the creatures' order in the map.
	 */
	void creatureToFront(AbstractCreatureInPlay mob);

	void creatureToBack(AbstractCreatureInPlay mob);

	ArrayList<? extends PublicItemInPlay> getItems();

	ArrayList<? extends PublicItemInPlay> getItems(Point location);

	PublicItemInPlay getItem(Point location);

	AutoScalingImageBundle accessBundle_AutoScalingImage();

	ArrayList<MapTemplate> getTemplates();

	List<MapMarker> accessMarkers();

	/**
	 * Each polygon here can be painted in the colour a ColorProvider picks for it, or not painted
	 * when that colour is null.
	 */
	LinkedList<Polygon> getFOWPolygons();

	LinkedList<Light> getLights();

	boolean isHideNegativeSpace();

	Color getGridColor();

	Color getCanvasColor();

	Color getMaskColor();
}
