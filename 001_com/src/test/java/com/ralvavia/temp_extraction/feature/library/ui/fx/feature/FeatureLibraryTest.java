package com.ralvavia.temp_extraction.feature.library.ui.fx.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.hints.HintsManager;
import com.calsatro.d20.common.live.CreateCampaignWRP;
import com.calsatro.d20.dm.CampaignBootstrap_DM;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.laf.BlockerView;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.ValueOrExpression;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.FeatureUsageSpellDataHolder;
import com.ralvavia.temp_extraction.plugin.feature.service.library.feature.FeatureBehaviorLibraryService_DM;

import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FlowNodeWindow;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Judge's Rules Library, Feature Library: a feature's flow edited in its editor, and a feature
 * exported and imported over itself. The Judge is launched as the launcher does, behind its licence
 * check.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class FeatureLibraryTest {
	@TempDir
	static Path _dir;

	private static DM _judge;
	private static Thread _answerer;

	@BeforeAll
	static void startJudge() throws Exception {
		D20.initLog4J();
		LAF.initLookAndFeel();
		new File("res/scripts").mkdirs();
		// other Judges run after this one in the tests' JVM: its JavaFX runtime outlives this window
		Platform.setImplicitExit(false);
		// a user without a content key: Cancel on its prompt, OK on the notices
		_answerer = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							JOptionPane pane = window instanceof JDialog && window.isShowing() ? find((JDialog) window) : null;
							if (null != pane)
								pane.setValue("D20PRO Password".equals(((JDialog) window).getTitle()) ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
						}
					});
				}
			} catch (Exception e) {
				// interrupted: done
			}
		}, "dialog answerer");
		_answerer.setDaemon(true);
		_answerer.start();

		File root = new File(D20.getUserDir(), "campaigns" + File.separator + "Library");
		FileLibrary.deleteEntireTree(root);
		CreateCampaignWRP.createMissingResFiles(root);
		_judge = new DM();
		_judge.assignUsername("Dana");
		_judge.assignHints(new HintsManager(new BlockerView(), "Context"));
		_judge.pokeTitleIP("?");
		try (ServerSocket free = new ServerSocket(0)) {
			_judge.assignServerPort(free.getLocalPort());
		}
		_judge.assignCampaign(new CampaignBootstrap_DM(root));
		_judge.setJettyPort(0);
		_judge.doAppInit(new BlockerView(), false);
	}

	@AfterAll
	static void shutdown() throws Exception {
		_answerer.interrupt();
		_judge.accessTransport().shutdown();
		SwingUtilities.invokeAndWait(() -> _judge.accessFrame().dispose());
	}

	private static JOptionPane find(Container container) {
		for (java.awt.Component c : container.getComponents()) {
			JOptionPane found = c instanceof JOptionPane ? (JOptionPane) c : c instanceof Container ? find((Container) c) : null;
			if (null != found)
				return found;
		}
		return null;
	}

	private static <T> T fx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	private static List<Node> nodes(Node node, List<Node> all) {
		all.add(node);
		if (node instanceof Parent)
			for (Node child : ((Parent) node).getChildrenUnmodifiable())
				nodes(child, all);
		return all;
	}

	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return condition.getAsBoolean();
	}

	@Test
	void flowTabShowsTheFeaturesNodesAndAnAddedEffectIsSaved() throws Exception {
		// main menu → Rules Library; its first tab is the Feature Library
		SwingUtilities.invokeAndWait(() -> _judge.accessTabletop().demandGump(_judge.accessMenu().accessRulesLibrary()));
		Console_FeatureLibrary console = _judge.accessMenu().accessRulesLibrary().accessConsole(Console_FeatureLibrary.class);
		assertTrue(waitFor(() -> null != console.scene));
		TableView<FeatureBehavior> table = fx(() -> {
			((Button) console.scene.lookup("#feature_lib_create_button")).fire();
			return (TableView<FeatureBehavior>) console.scene.lookup("#feature_lib_table");
		});
		// a new feature is named for its type: "Feature 2"
		assertTrue(waitFor(() -> table.getItems().stream().anyMatch(b -> b.getName().startsWith("Feature"))));
		FeatureBehavior created = table.getItems().stream().filter(b -> b.getName().startsWith("Feature")).findFirst().get();

		// the row's edit button (its last column) opens the feature's editor; its Flow tab
		Stage editor = fx(() -> {
			for (Node node : nodes(table, new ArrayList<>())) {
				TableCell<?, ?> cell = node.getParent() instanceof TableCell ? (TableCell<?, ?>) node.getParent() : null;
				if (node instanceof Button && null != cell && table.getItems().indexOf(created) == cell.getIndex()
						&& cell.getTableColumn() == table.getColumns().get(table.getColumns().size() - 1))
					((Button) node).fire();
			}
			for (javafx.stage.Window window : javafx.stage.Window.getWindows())
				if (window instanceof Stage && null != window.getScene().lookup("#feature_lib_main_border_panel")) {
					((TabPane) ((BorderPane) window.getScene().lookup("#feature_lib_main_border_panel")).getCenter()).getSelectionModel().select(1);
					return (Stage) window;
				}
			return null;
		});
		List<FlowNodeWindow> windows = fx(() -> {
			List<FlowNodeWindow> shown = new ArrayList<>();
			for (Node node : nodes(editor.getScene().getRoot(), new ArrayList<>()))
				if (node instanceof FlowNodeWindow)
					shown.add((FlowNodeWindow) node);
			return shown;
		});
		// the feature, its default effect, the effect's target and value, each with its title
		assertEquals(4, windows.size());
		for (FlowNodeWindow window : windows) {
			assertNotNull(window.getSkin(), window.getTitle());
			assertTrue(window.getWidth() > 0);
			assertTrue(fx(() -> nodes(window, new ArrayList<>()).stream()
					.anyMatch(n -> n instanceof Text && window.getTitle().equals(((Text) n).getText()))), window.getTitle());
		}

		// Basic → Effect, wired to the feature as a drag between their connectors does, then Save
		fx(() -> {
			for (Node node : nodes(editor.getScene().getRoot(), new ArrayList<>()))
				if (node instanceof Button && "Effect".equals(((Button) node).getText()))
					((Button) node).fire();
			VFlow flow = windows.get(0).nodeSkinProperty().get().getController();
			VNode feature = windows.get(0).nodeSkinProperty().get().getModel();
			VNode added = flow.getNodes().get(flow.getNodes().size() - 1);
			flow.connect(feature.getConnector("Effect"), added.getConnector("Effect"));
			((Button) editor.getScene().lookup("#feature_lib_del_button")).fire();
			return null;
		});
		assertTrue(waitFor(() -> new FeatureBehaviorLibraryService_DM(_judge).getFeatureBehaviorList().stream()
				.anyMatch(b -> created.getName().equals(b.getName()) && 2 == b.getFeatureEffects().size())));
	}

	@Test
	void featureImportedOverItselfReplacesIt() throws Exception {
		FeatureBehaviorLibraryService_DM library = _judge.accessFeatureBehaviorLibrary();
		FeatureBehavior fireball = library.buildDefaultBehavior();
		fireball.setName("Fireball");
		fireball.getFeatureUsage().setSpellDataHolder(new FeatureUsageSpellDataHolder());
		fireball.getFeatureUsage().getSpellDataHolder().setSpellcastingClassName("Wizard");
		fireball.getFeatureUsage().getPrimarySave().setSaveDC(new ValueOrExpression("15"));
		fireball.getFeatureEffects().get(0).addEmptyEffectMultiplySettings();
		library.addToStorage(fireball);
		int features = library.reloadFromStorage().size();

		File file = _dir.resolve("Fireball.xml").toFile();
		library.exportToXML(fireball, file);
		// as the Import button's task does when the user answers OK to overwrite
		FeatureBehavior imported = library.importFromXML(file);
		assertTrue(library.containsSameFeature(imported));
		library.updateInStorage(imported);
		assertEquals(features, library.reloadFromStorage().size());
	}
}
