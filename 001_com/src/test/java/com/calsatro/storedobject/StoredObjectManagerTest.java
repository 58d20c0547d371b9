package com.calsatro.storedobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.D20;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.util.XML;
import com.calsatro.d20.common.util.XMLUtil;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.StoredMapReference;
import com.ralvavia.temp_extraction.plugin.feature.service.FeatureLibraryCommonData;
import com.sengent.common.exception.XMLException;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Judge's maps kept as the campaign's stored objects: written as XML with the aliases the
 * program sets at start up, listed and read back after a restart, saved again in place.
 */
class StoredObjectManagerTest {
	@TempDir
	Path _dir;

	@BeforeAll
	static void aliases() throws Exception {
		// The XML aliases are set by a private method on the program's class, invoked here before
		// anything is written. The element names checked below depend on them.
		Method init = D20.class.getDeclaredMethod("initXstream");
		init.setAccessible(true);
		init.invoke(null);
	}

	/**
	 * A closed three-knot wall whose second segment is transparent, a light, full easy fog and one
	 * template cell. assertSameMap checks each of these after a read.
	 */
	private static DMMapModel map(String name) {
		DMMapModel map = new DMMapModel(name, "Module", new Dimension(12, 8));
		Polygon wall = new Polygon(true);
		wall.addKnot(1, 1, map);
		wall.addKnot(5, 1, map);
		wall.addKnot(5, 4, map);
		wall.close();
		// This segment runs from knot 5, 1 to knot 5, 4.
		wall.getSegments().get(1).setTransparent();
		map.getFOWPolygons().add(wall);
		Light light = new Light();
		light.setPosition(new Point2D.Double(3, 2));
		light.setRadius(4);
		map.getLights().add(light);
		map.establishEasyFOW();
		MapTemplate burst = new MapTemplate();
		burst.toggleCell(new Point(2, 3));
		map.getTemplates().add(burst);
		return map;
	}

	private StoredObjectManager open() throws Exception {
		// Each call opens a new manager on the same directory, so it reads only what an earlier
		// one wrote, as after a restart.
		return StoredObjectManager.init(_dir.toFile(), D20.VERSION, null);
	}

	@Test
	void savedMapIsListedAndReadBackAfterARestart() throws Exception {
		StoredMapReference saved = new StoredMapReference(map("Crypt"));
		open().addStoredObject(DM.StoredCategory.MAPS, saved, true);

		List<StoredMapReference> refs = open().getReferencesForCategory(DM.StoredCategory.MAPS);
		assertEquals(1, refs.size());
		assertEquals("Crypt", refs.get(0).getMapName());
		assertSameMap(refs.get(0).accessObject());

		// Each map is written to maps/ under its own id.
		String xml = Files.readString(_dir.resolve("maps/" + saved.accessID() + ".xml"), StandardCharsets.UTF_8);
		assertTrue(xml.contains("<Polygon>") && xml.contains("<Light>") && xml.contains("TRANSPARENT"), xml);
	}

	@Test
	void savingAgainReplacesTheStoredMapAndNewMapsGetTheirOwnIds() throws Exception {
		StoredObjectManager manager = open();
		StoredMapReference first = new StoredMapReference(map("One"));
		manager.addStoredObject(DM.StoredCategory.MAPS, first, true);
		DMMapModel second = map("Two");
		manager.addStoredObject(DM.StoredCategory.MAPS, new StoredMapReference(second), true);

		// SaveMapAction.saveMap on a map that was saved before
		StoredMapReference again = (StoredMapReference) manager.getReference(DM.StoredCategory.MAPS, first.accessID());
		DMMapModel renamed = map("One renamed");
		// Committing the reused reference rewrites the stored map under the same id.
		again.assignMap(renamed);
		again.commit(true);

		StoredObjectManager restarted = open();
		List<StoredMapReference> refs = restarted.getReferencesForCategory(DM.StoredCategory.MAPS);
		// Still two maps, because the renamed map replaced the first one rather than adding a
		// third.
		assertEquals(2, refs.size());
		StoredMapReference one = (StoredMapReference) restarted.getReference(DM.StoredCategory.MAPS, first.accessID());
		assertEquals("One renamed", one.getMapName());
		assertEquals("One renamed", one.accessObject().getName());
		// No reference here has id 7.
		assertThrows(UnknownReferenceException.class, () -> restarted.getReference(DM.StoredCategory.MAPS, (short) 7));

		one.delete();
		// The delete reaches the disk, as a freshly opened manager lists only one map.
		assertEquals(1, open().getReferencesForCategory(DM.StoredCategory.MAPS).size());
	}

	private static void assertSameMap(DMMapModel read) {
		assertEquals(new Dimension(12, 8), read.getSize());
		Polygon wall = read.getFOWPolygons().getFirst();
		// Three knots, once closed, make three segments.
		assertEquals(3, wall.getSegments().size());
		assertTrue(wall.getSegments().get(0).isOpaque());
		assertTrue(!wall.getSegments().get(1).isOpaque());
		assertEquals(5, wall.getSegments().get(1).getSegStart().X());
		assertEquals(4, wall.getSegments().get(1).getSegEnd().Y());
		// segments refer to the very knots of their polygon
		assertTrue(wall.getSegments().get(0).getSegEnd() == wall.getKnots().get(1));
		assertEquals(4, read.getLights().getFirst().getRadius());
		assertEquals(3, read.getLights().getFirst().getPosition().x);
		// Establishing the easy fog covers every cell. [7][11] is the last row and column of the
		// 12 by 8 map.
		assertTrue(read.peekEasyFOW()[7][11]);
		assertTrue(read.getTemplates().get(0).isCellCovered(new Point(2, 3)));
	}

	@Test
	void savedGameKeepsItsOpenMaps() throws Exception {
		GameModel game = new GameModel(D20.VERSION, "", new FeatureLibraryCommonData());
		DMMapModel map = map("Crypt");
		game.getMapMemory().addMap(map);
		game.getMapMemory().assignCurrentMap(map);
		File file = _dir.resolve("game.xml").toFile();
		// saveGame keeps the current map, unlike the plain XML write in the next test.
		game.saveGame(file);

		GameModel read = (GameModel) XMLUtil.decode(file);
		assertSameMap(read.getMapMemory().accessCurrentMap());
	}

	@Test
	void autosavedGameIsRecoveredWithAMapMemory() throws Exception {
		GameModel game = new GameModel(D20.VERSION, "", new FeatureLibraryCommonData());
		game.getMapMemory().addMap(map("Crypt"));
		File file = _dir.resolve("autosave.xml").toFile();
		XML.toXML(game, file);

		// the open maps are transient in the game: the recovered game starts with none
		GameModel read = (GameModel) XML.fromXML(file);
		assertEquals(D20.VERSION, read.getVersion());
		assertTrue(read.getMapMemory().getMaps().isEmpty());
	}

	@Test
	void encryptedMapIsRefusedAndLeavesNoEntry() throws Exception {
		StoredObjectManager manager = open();
		manager.addStoredObject(DM.StoredCategory.MAPS, new StoredMapReference(map("Plain")), true);
		DMMapModel bought = map("Bought");
		bought.setEncrypted(true);
		// The encrypted map is refused with an IOException and leaves no entry, either in this
		// manager or on disk.
		assertThrows(IOException.class, () -> manager.addStoredObject(DM.StoredCategory.MAPS, new StoredMapReference(bought), true));

		assertEquals(1, manager.getReferencesForCategory(DM.StoredCategory.MAPS).size());
		assertEquals(1, open().getReferencesForCategory(DM.StoredCategory.MAPS).size());
	}

	@Test
	void versionIsRecordedOnceAndReadBack() throws Exception {
		File dir = _dir.toFile();
		// Nothing is recorded before the first init.
		assertNull(StoredObjectManager.detectVersionOnFileSystem(dir));
		StoredObjectManager.init(dir, "1.0", null);
		// A later init with another version leaves the first recorded version in place.
		StoredObjectManager.init(dir, "2.0", null);
		assertEquals("1.0", StoredObjectManager.detectVersionOnFileSystem(dir));
	}

	@Test
	void corruptIndexIsAnXMLException() throws Exception {
		open().addStoredObject(DM.StoredCategory.MAPS, new StoredMapReference(map("Crypt")), true);
		// The index is cut off mid-element.
		Files.writeString(_dir.resolve("maps/index.xml"), "<list><StoredMapReference><oops");
		assertThrows(XMLException.class, () -> open().getReferencesForCategory(DM.StoredCategory.MAPS));
	}
}
