package com.calsatro.d20.dm;

import static com.calsatro.d20.dm.LaunchedJudge.find;
import static com.calsatro.d20.dm.LaunchedJudge.onFx;
import static com.calsatro.d20.dm.LaunchedJudge.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.map.instrument.MapInstrumentDropBar_ExpandingMessage;
import com.calsatro.d20.dm.console.mapeditor.Console_MapLibrary;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.StoredMapReference;
import com.calsatro.d20.dm.map.instrument.MapInstrument_Items;
import com.calsatro.lf.table.MultiSortTable;
import com.evrenix.jfx.thread.BlockerRegion;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.Console_ItemsLibrary;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.StoredFeatureTriggerReference;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javafx.embed.swing.JFXPanel;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * A Judge on a new campaign, launched as the launcher launches it (behind its licence check), with
 * a new map holding two creatures: the creature menu's Clone and Save Items, and the Map Library's
 * export and import, each as a user runs it, the dialogs answered as a user answers them. In name
 * order: the clone is made on the first map, and the import opens the Content Library first.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CreatureMenuAndMapLibraryTest {
	private static final List<String> _shown = new CopyOnWriteArrayList<>();
	private static volatile File _chosenFile;
	private static DM _judge;
	private static CreatureInPlay _goblin;

	@BeforeAll
	@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void judgeWithTwoCreaturesOnANewMap() throws Exception {
		_judge = LaunchedJudge.launch(LaunchedJudge.newCampaign("Library"), "moon", LaunchedJudge.freePort(), CreatureMenuAndMapLibraryTest::answer);

		createMap("Cave");
		assertTrue(waitFor(() -> null != _judge.accessMapView().accessMap()), "the new map is shown");

		// as a creature dragged from the Creature Library onto the map is placed
		SwingUtilities.invokeAndWait(() -> {
			DMMapModel map = (DMMapModel) _judge.accessMapView().accessMap();
			_goblin = _judge.accessGameNative().addCreature(CreatureTemplateFactory.create("Goblin Scout"), map, new Point(1, 1), null, true);
			_judge.accessGameNative().addCreature(CreatureTemplateFactory.create("Orc"), map, new Point(4, 4), null, true);
		});
	}

	@AfterAll
	static void shutdown() throws Exception {
		LaunchedJudge.close(_judge);
	}

	@Test
	void cloneLeavesTheOriginalsIdAndNumbersTheCopy() throws Exception {
		long id = _goblin.getUIN();
		int before = _judge.accessGameNative().getActiveCreatures().size();

		clickCreatureMenu(_goblin, "Clone");

		assertEquals(id, _goblin.getUIN(), "the original keeps its id");
		List<AbstractCreatureInPlay> creatures = _judge.accessGameNative().getActiveCreatures();
		assertEquals(before + 1, creatures.size());
		AbstractCreatureInPlay copy = creatures.stream().filter(c -> c != _goblin && "Goblin Scout".equals(c.getName())).findFirst().get();
		assertNotEquals(id, copy.getUIN());
		// the copy stands on the next free square to the right
		assertEquals(new Point(2, 1), copy.getLocation());
	}

	@Test
	void saveItemsStoresThemInTheItemLibraryAndItsOpenConsoleShowsThem() throws Exception {
		// the Content Library's Item Library, open while the items are saved
		SwingUtilities.invokeAndWait(() -> _judge.demandLibraryConsole(Console_ItemsLibrary.class));
		Console_ItemsLibrary console = _judge.accessMenu().accessLibrary().accessConsole(Console_ItemsLibrary.class);
		JFXPanel panel = (JFXPanel) console.accessContent();
		assertTrue(waitFor(() -> null != panel.getScene()), "the Item Library is shown");
		// its first load is bound on the FX thread just after the table is built
		BlockerRegion blocker = onFx(() -> (BlockerRegion) ((BorderPane) panel.getScene().getRoot()).getCenter());
		assertTrue(waitFor(() -> !blocker.isBound()), "its first load is done");
		for (String name : new String[] { "Rope of Climbing", "Everburning Torch" }) {
			ItemTemplate item = new ItemTemplate();
			item.setName(name);
			_goblin.getTemplate().getItems().addItem(item);
		}

		clickCreatureMenu(_goblin, "Location", "Save Items");

		assertTrue(_shown.contains("Save 2 Item(s) of 'Goblin Scout' to Library?"), "asked: " + _shown);
		assertTrue(waitFor(() -> storedTriggerNames().containsAll(List.of("Rope of Climbing", "Everburning Torch"))), "stored: " + storedTriggerNames());
		assertTrue(waitFor(() -> itemRows(console).containsAll(List.of("Rope of Climbing", "Everburning Torch"))), "listed: " + itemRows(console));
	}

	@Test
	void itemsDropBarTakesAMessage() throws Exception {
		// the Items instrument's drop bar, told a message as the other instruments' bars are
		SwingUtilities.invokeAndWait(() -> ((MapInstrumentDropBar_ExpandingMessage) new MapInstrument_Items(_judge, null).buildDropBar())
				.assignMessage("Drag the torch", "Torch"));
	}

	@Test
	void importOfAFileWithTwoExportedMapsListsThemAndShowsItsCompletionDialog() throws Exception {
		createMap("Tower");
		SwingUtilities.invokeAndWait(() -> _judge.demandLibraryConsole(Console_MapLibrary.class));
		Console_MapLibrary console = _judge.accessMenu().accessLibrary().accessConsole(Console_MapLibrary.class);
		MultiSortTable table = find(console.accessContent(), MultiSortTable.class);
		assertTrue(waitFor(() -> table.getRowCount() == 2), "the library lists Cave and Tower");

		// Export both, then Import the file
		_chosenFile = new File("two-maps.d20_map").getAbsoluteFile();
		_chosenFile.delete();
		SwingUtilities.invokeAndWait(() -> {
			table.selectAll();
			button(console, "Export").doClick();
		});
		assertTrue(waitFor(() -> _shown.contains("2 Map(s) exported to " + _chosenFile.getAbsolutePath())), "exported: " + _shown);
		SwingUtilities.invokeAndWait(() -> button(console, "Import").doClick());

		assertTrue(waitFor(() -> _shown.contains("Map Import: Map import is complete.\n\nOpen 2 imported Maps now?")), "shown: " + _shown);
		assertTrue(waitFor(() -> table.getRowCount() == 4), "the imported maps are listed: " + table.getRowCount());
		List<String> names = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++)
			names.add(String.valueOf(table.getValueAt(row, 1)));
		assertEquals(2, names.stream().filter("Cave"::equals).count(), names.toString());
		assertEquals(2, names.stream().filter("Tower"::equals).count(), names.toString());
	}

	/**
	 * As the Map Library's Create stores a new map and opens it.
	 */
	private static void createMap(String name) throws Exception {
		StoredMapReference reference = new StoredMapReference(new DMMapModel(name, "Keep", new Dimension(10, 10)));
		_judge.addStoredMap(reference);
		Console_MapLibrary.showMap(_judge, reference, _judge.accessAppBlockerView());
	}

	/**
	 * The Judge's creature menu on the creature, as a right click opens it, and the item at the path.
	 */
	private static void clickCreatureMenu(AbstractCreatureInPlay creature, String... path) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Component[] items = _judge.accessCreatureMenu(creature).getComponents();
			for (String name : path)
				for (Component item : items)
					if (item instanceof JMenuItem && name.equals(((JMenuItem) item).getText())) {
						if (item instanceof JMenu)
							items = ((JMenu) item).getMenuComponents();
						else
							((JMenuItem) item).doClick();
						break;
					}
		});
	}

	private static List<String> storedTriggerNames() {
		List<String> names = new ArrayList<>();
		try {
			for (StoredFeatureTriggerReference ref : _judge.accessStoredFeatureTrigger())
				names.add(ref.accessObject().getName());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return names;
	}

	private static List<String> itemRows(Console_ItemsLibrary console) {
		return onFx(() -> {
			List<String> names = new ArrayList<>();
			JFXPanel panel = (JFXPanel) console.accessContent();
			if (null != panel.getScene() && null != panel.getScene().lookup(".table-view"))
				for (Object row : ((TableView<?>) panel.getScene().lookup(".table-view")).getItems())
					names.add(((ItemTemplate) row).getName());
			return names;
		});
	}

	private static AbstractButton button(Console_MapLibrary console, String text) {
		return find(console.accessContent(), AbstractButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Answers as a user does: the chosen file to a file chooser, No to the map import's "open
	 * now?"; notes each, and leaves the other questions and notices to the Judge's answerer (Yes
	 * or OK).
	 */
	private static boolean answer(JDialog dialog) {
		JFileChooser chooser = find(dialog, JFileChooser.class);
		D20LF.Dlg.ConfirmDialog confirm = find(dialog, D20LF.Dlg.ConfirmDialog.class);
		JOptionPane pane = find(dialog, JOptionPane.class);
		if (null != chooser) {
			chooser.setSelectedFiles(new File[] { _chosenFile });
			chooser.approveSelection();
		} else if (null != confirm) {
			_shown.add(dialog.getTitle() + ": " + find(confirm, javax.swing.JTextArea.class).getText());
			confirm.doClick_Cancel();
		} else {
			if (null != pane)
				_shown.add(String.valueOf(pane.getMessage()));
			return false;
		}
		return true;
	}
}
