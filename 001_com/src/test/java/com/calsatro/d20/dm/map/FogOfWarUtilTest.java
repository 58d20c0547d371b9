package com.calsatro.d20.dm.map;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.geometry.ShadowRepair;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.dm.game.ItemInPlay;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;

import org.junit.jupiter.api.Test;

/**
 * Whether fog of war hides an object on a Judge's map, as a send to the Players works it out: the
 * open maps through MapAccess, with the lights' shadows cast by ShadowCaster against the walls.
 */
class FogOfWarUtilTest {
	private final DMMapModel _map = new DMMapModel("Cave", "", new Dimension(10, 10));

	/**
	 * Coordinates come in x, y pairs. More than two knots closes the polygon, and two knots stay
	 * an open line, as for the wall below.
	 */
	private Polygon polygon(Polygon.Types type, boolean visible, double... xy) {
		Polygon p = new Polygon(true);
		p.setType(type);
		for (int i = 0; i < xy.length; i += 2)
			p.addKnot(xy[i], xy[i + 1], _map);
		if (xy.length > 4)
			p.close();
		p.setVisible(visible);
		_map.getFOWPolygons().add(p);
		return p;
	}

	private Light light(double x, double y, double radius) {
		Light l = new Light();
		l.setPosition(new Point2D.Double(x, y));
		l.setRadius(radius);
		_map.getLights().add(l);
		return l;
	}

	private ItemInPlay item(int x, int y) {
		ItemInPlay item = new ItemInPlay(new ItemTemplate());
		_map.addItem(item, new Point(x, y));
		return item;
	}

	private boolean hidden(ItemInPlay item) {
		// The access knows only this map's UIN and gives null for any other.
		MapAccess access = new MapAccess(uin -> uin.equals(_map.getUIN()) ? _map : null, new ShadowRepair());
		return FogOfWarUtil.doesFogOfWarCompleteCoverUnit(item, item.getMapUIN(), access, null);
	}

	@Test
	void unrevealedMaskHidesUntilALightReachesIt() {
		polygon(Polygon.Types.MASK, false, 0, 0, 6, 0, 6, 10, 0, 10);
		ItemInPlay inside = item(2, 2);
		ItemInPlay outside = item(8, 8);
		assertTrue(hidden(inside));
		assertFalse(hidden(outside));

		// The light at 2.5, 2.5 with radius 3 reaches the item at 2, 2 inside the unrevealed mask.
		light(2.5, 2.5, 3);
		assertFalse(hidden(inside));
	}

	@Test
	void wallsShadowTheLightButOpenDoorsAndTransparentEdgesDoNot() {
		polygon(Polygon.Types.MASK, false, 0, 0, 10, 0, 10, 10, 0, 10);
		Polygon wall = polygon(Polygon.Types.WALL, true, 4, 0, 4, 10);
		// The light sits left of the wall at x 4. It reaches both the item at 1 and the item at 5,
		// which lies 2.5 away but on the far side of the wall.
		light(2.5, 5.5, 6);
		ItemInPlay near = item(1, 5);
		ItemInPlay behind = item(5, 5);
		assertFalse(hidden(near));
		assertTrue(hidden(behind));

		// A transparent segment casts no shadow, though the wall is unchanged otherwise.
		wall.getSegments().getFirst().setTransparent();
		assertFalse(hidden(behind));

		wall.getSegments().getFirst().setOpaque();
		// A visible door lets the light through. Once the door is hidden it shadows like a wall.
		wall.setType(Polygon.Types.DOOR);
		assertFalse(hidden(behind));
		wall.setVisible(false);
		assertTrue(hidden(behind));
	}

	@Test
	void easyFogHidesOnlyCellsStillCovered() {
		_map.establishEasyFOW();
		ItemInPlay item = item(3, 4);
		assertTrue(hidden(item));
		// The easy fog grid is indexed row first, so the item at x 3, y 4 is cell [4][3].
		_map.peekEasyFOW()[4][3] = false;
		assertFalse(hidden(item));
	}

	@Test
	void hiddenNegativeSpaceHidesWhatLiesOutsideEveryPolygon() {
		polygon(Polygon.Types.MASK, true, 0, 0, 5, 0, 5, 5, 0, 5);
		ItemInPlay inRevealed = item(1, 1);
		ItemInPlay outside = item(7, 7);
		// With negative space hidden, a point outside every polygon is covered even though no mask
		// lies over it.
		_map.setHideNegativeSpace(true);
		assertTrue(hidden(outside));
		assertFalse(hidden(inRevealed));
	}
}
