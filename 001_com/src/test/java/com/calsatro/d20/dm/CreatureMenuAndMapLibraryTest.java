package com.calsatro.d20.dm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.hints.HintsManager;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.live.CreateCampaignWRP;
import com.calsatro.d20.dm.console.mapeditor.Console_MapLibrary;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.StoredMapReference;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.lf.table.MultiSortTable;
import com.evrenix.jfx.thread.BlockerRegion;
import com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.Console_ItemsLibrary;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.StoredFeatureTriggerReference;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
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
	private static Thread _answerer;
	private static DM _judge;
	private static CreatureInPlay _goblin;

	@BeforeAll
	@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void judgeWithTwoCreaturesOnANewMap() throws Exception {
		D20.initLog4J();
		LAF.initLookAndFeel();
		startAnswerer();

		File root = new File(D20.getUserDir(), "campaigns" + File.separator + "Library");
		FileLibrary.deleteEntireTree(root);
		CreateCampaignWRP.createMissingResFiles(root);
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}

		// as LivePanel_LaunchAbstract's LaunchTask and LivePanel_LaunchJudge.launch do
		_judge = new DM();
		_judge.assignUsername("Dana");
		_judge.assignHints(new HintsManager(new BlockerView(), "Context"));
		_judge.pokeTitleIP("?");
		_judge.accessAuthenticator().setSessionPassword("moon");
		_judge.assignServerPort(port);
		_judge.assignCampaign(new CampaignBootstrap_DM(root));
		_judge.setJettyPort(0);
		_judge.doAppInit(new BlockerView(), false);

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
		if (null != _judge) {
			_judge.accessTransport().shutdown();
			SwingUtilities.invokeAndWait(() -> _judge.accessFrame().dispose());
		}
		if (null != _answerer)
			_answerer.interrupt();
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

	private static <T> T onFx(Callable<T> call) {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(call.call());
			} catch (Exception e) {
				result.completeExceptionally(e);
			}
		});
		return result.join();
	}

	private static AbstractButton button(Console_MapLibrary console, String text) {
		List<AbstractButton> found = new ArrayList<>();
		collect(console.accessContent(), AbstractButton.class, found);
		return found.stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return condition.getAsBoolean();
	}

	/**
	 * Answers as a user does: Cancel to the content-key prompt, the chosen file to a file chooser,
	 * No to the map import's "open now?", Yes or OK to any other question or notice; notes each.
	 */
	private static void startAnswerer() {
		_answerer = new Thread(() -> {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows())
							if (window instanceof JDialog && window.isShowing())
								answer((JDialog) window);
					});
				}
			} catch (Exception e) {
				// interrupted: done
			}
		}, "dialog answerer");
		_answerer.setDaemon(true);
		_answerer.start();
	}

	private static void answer(JDialog dialog) {
		JFileChooser chooser = find(dialog, JFileChooser.class);
		D20LF.Dlg.ConfirmDialog confirm = find(dialog, D20LF.Dlg.ConfirmDialog.class);
		JOptionPane pane = find(dialog, JOptionPane.class);
		if (null != chooser) {
			chooser.setSelectedFiles(new File[] { _chosenFile });
			chooser.approveSelection();
		} else if (null != confirm) {
			_shown.add(dialog.getTitle() + ": " + find(confirm, javax.swing.JTextArea.class).getText());
			confirm.doClick_Cancel();
		} else if (null != pane) {
			_shown.add(String.valueOf(pane.getMessage()));
			pane.setValue("D20PRO Password".equals(dialog.getTitle()) ? JOptionPane.CANCEL_OPTION : JOptionPane.YES_OPTION);
		}
	}

	private static <T> T find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(container, type, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> void collect(Container container, Class<T> type, List<T> found) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				collect((Container) c, type, found);
		}
	}
}
