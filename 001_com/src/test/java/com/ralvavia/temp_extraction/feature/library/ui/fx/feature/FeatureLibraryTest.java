/*
 * Runs the Rules Library's services and JavaFX windows against one Judge launched on a free port.
 * Swing work goes through SwingUtilities.invokeAndWait and JavaFX work through onFx, while waitFor
 * polls a condition. nodes collects a scene graph depth first, so buttons can be found by text,
 * type or place. The export tests follow one order: create or add to storage, reload, export to a
 * file in the shared temp dir, import, check the import counts as the same entry, update in
 * storage, and reload. All tests share the Judge, so what one stores stays for the others.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.feature;

import static com.calsatro.d20.dm.LaunchedJudge.onFx;
import static com.calsatro.d20.dm.LaunchedJudge.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.common.AbstractApp.ManualGameCategory;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.LaunchedJudge;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.product.ProductBlueprintModel;
import com.calsatro.d20.dm.product.ScriptLibraryProductAsset;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.AssignAndEditPoolWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.script.editor.ScriptEditorWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.ValueOrExpression;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.ralvavia.temp_extraction.plugin.feature.model.script.StoredScriptReference;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.FeatureUsageSpellDataHolder;
import com.ralvavia.temp_extraction.plugin.feature.service.FeatureLibraryCommonData;
import com.ralvavia.temp_extraction.plugin.feature.service.library.feature.FeatureBehaviorLibraryService_DM;
import com.ralvavia.temp_extraction.plugin.feature.service.library.feature.LibraryCommonDataBuilder;
import com.ralvavia.temp_extraction.plugin.feature.service.library.pool.PoolLibraryService_DM;
import com.ralvavia.temp_extraction.plugin.feature.service.library.script.ScriptLibraryService_DM;
import com.ralvavia.temp_extraction.plugin.feature.service.library.trigger.FeatureTriggerLibraryService_DM;

import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.fx.FlowNodeWindow;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Judge's Rules Library: a feature's flow edited in its editor, and a feature, template, trait,
 * item and script exported, changed and imported over the stored one. The Judge is launched as the
 * launcher does, behind its licence check.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class FeatureLibraryTest {
	/**
	 * Static, so one directory serves all tests; each test writes its own file names into it.
	 */
	@TempDir
	static Path _dir;

	private static DM _judge;

	@BeforeAll
	static void startJudge() throws Exception {
		// Made relative to the working directory before the launch; mkdirs does nothing if the
		// directory already exists.
		new File("res/scripts").mkdirs();
		_judge = LaunchedJudge.launch("Library", "", LaunchedJudge.freePort());
	}

	@AfterAll
	static void shutdown() throws Exception {
		LaunchedJudge.close(_judge);
	}

	/**
	 * Pre-order: the node, then each child of a Parent in turn, recursively. The list given is
	 * filled and returned, so callers pass a new one.
	 */
	private static List<Node> nodes(Node node, List<Node> all) {
		all.add(node);
		if (node instanceof Parent)
			for (Node child : ((Parent) node).getChildrenUnmodifiable())
				nodes(child, all);
		return all;
	}

	@Test
	void flowTabShowsTheFeaturesNodesAndAnAddedEffectIsSaved() throws Exception {
		// main menu → Rules Library; its first tab is the Feature Library
		SwingUtilities.invokeAndWait(() -> _judge.accessTabletop().demandGump(_judge.accessMenu().accessRulesLibrary()));
		Console_FeatureLibrary console = _judge.accessMenu().accessRulesLibrary().accessConsole(Console_FeatureLibrary.class);
		// The console's scene field stays null until the JavaFX side builds it, so it is polled
		// before use.
		assertTrue(waitFor(() -> null != console.scene));
		// The create button is fired and the table fetched in one JavaFX task, and onFx hands the
		// table back to the test thread.
		TableView<FeatureBehavior> table = onFx(() -> {
			((Button) console.scene.lookup("#feature_lib_create_button")).fire();
			return (TableView<FeatureBehavior>) console.scene.lookup("#feature_lib_table");
		});
		// a new feature is named for its type: "Feature 2"
		assertTrue(waitFor(() -> table.getItems().stream().anyMatch(b -> b.getName().startsWith("Feature"))));
		FeatureBehavior created = table.getItems().stream().filter(b -> b.getName().startsWith("Feature")).findFirst().get();

		// the row's edit button (its last column) opens the feature's editor; its Flow tab
		Stage editor = onFx(() -> {
			// A button counts only if its direct parent is a TableCell whose index is the created
			// feature's row and whose column is the table's last; any match is fired.
			for (Node node : nodes(table, new ArrayList<>())) {
				TableCell<?, ?> cell = node.getParent() instanceof TableCell ? (TableCell<?, ?>) node.getParent() : null;
				if (node instanceof Button && null != cell && table.getItems().indexOf(created) == cell.getIndex()
						&& cell.getTableColumn() == table.getColumns().get(table.getColumns().size() - 1))
					((Button) node).fire();
			}
			// Every open JavaFX window is searched for the one holding
			// #feature_lib_main_border_panel, and tab 1 of its centre TabPane is selected; null is
			// returned if no window has it.
			for (javafx.stage.Window window : javafx.stage.Window.getWindows())
				if (window instanceof Stage && null != window.getScene().lookup("#feature_lib_main_border_panel")) {
					((TabPane) ((BorderPane) window.getScene().lookup("#feature_lib_main_border_panel")).getCenter()).getSelectionModel().select(1);
					return (Stage) window;
				}
			return null;
		});
		List<FlowNodeWindow> windows = onFx(() -> {
			List<FlowNodeWindow> shown = new ArrayList<>();
			for (Node node : nodes(editor.getScene().getRoot(), new ArrayList<>()))
				if (node instanceof FlowNodeWindow)
					shown.add((FlowNodeWindow) node);
			return shown;
		});
		// the feature, its default effect, the effect's target and value, each with its title
		assertEquals(4, windows.size());
		for (FlowNodeWindow window : windows) {
			// Each node window must have a skin, a width above 0 and a Text node showing its
			// title, so it has been laid out and drawn with that title.
			assertNotNull(window.getSkin(), window.getTitle());
			assertTrue(window.getWidth() > 0);
			assertTrue(onFx(() -> nodes(window, new ArrayList<>()).stream()
					.anyMatch(n -> n instanceof Text && window.getTitle().equals(((Text) n).getText()))), window.getTitle());
		}

		// Basic → Effect, wired to the feature as a drag between their connectors does, then Save
		onFx(() -> {
			// Every button with the text Effect is fired, and the flow's last node is then taken
			// as the one this added.
			for (Node node : nodes(editor.getScene().getRoot(), new ArrayList<>()))
				if (node instanceof Button && "Effect".equals(((Button) node).getText()))
					((Button) node).fire();
			// windows.get(0) is taken as the feature's node, and its Effect connector is joined to
			// the added node's Effect connector. The save awaited below is triggered by the button
			// whose id is feature_lib_del_button.
			VFlow flow = windows.get(0).nodeSkinProperty().get().getController();
			VNode feature = windows.get(0).nodeSkinProperty().get().getModel();
			VNode added = flow.getNodes().get(flow.getNodes().size() - 1);
			flow.connect(feature.getConnector("Effect"), added.getConnector("Effect"));
			((Button) editor.getScene().lookup("#feature_lib_del_button")).fire();
			return null;
		});
		// A new service reads storage afresh; the 2 effects are the feature's default one plus the
		// added one.
		assertTrue(waitFor(() -> new FeatureBehaviorLibraryService_DM(_judge).getFeatureBehaviorList().stream()
				.anyMatch(b -> created.getName().equals(b.getName()) && 2 == b.getFeatureEffects().size())));
	}

	@Test
	void featureImportedOverItsExportReplacesIt() throws Exception {
		FeatureBehaviorLibraryService_DM library = _judge.accessFeatureBehaviorLibrary();
		// The fireball carries spell data for Wizard, a save DC expression of 15 and an empty
		// multiply setting on its first effect, so these parts go through the export and import
		// too.
		FeatureBehavior fireball = library.buildDefaultBehavior();
		fireball.setName("Fireball");
		fireball.getFeatureUsage().setSpellDataHolder(new FeatureUsageSpellDataHolder());
		fireball.getFeatureUsage().getSpellDataHolder().setSpellcastingClassName("Wizard");
		fireball.getFeatureUsage().getPrimarySave().setSaveDC(new ValueOrExpression("15"));
		fireball.getFeatureEffects().get(0).addEmptyEffectMultiplySettings();
		library.addToStorage(fireball);
		// This count is compared after the import, to show the import replaced the stored feature
		// rather than adding one.
		int features = library.reloadFromStorage().size();
		FeatureBehavior stored = library.findBehaviorForFeature(fireball.getFeature());

		File file = _dir.resolve("Fireball.xml").toFile();
		library.exportToXML(stored, file);
		// changed after the export: Enable/Disable
		library.toggleEnableInStorage(List.of(stored));
		// as the Import button's task does when the user answers OK to overwrite
		FeatureBehavior imported = library.importFromXML(file);
		// The import must be recognised as the stored feature before updateInStorage replaces it;
		// a fresh service then finds the stored feature not enabled.
		assertTrue(library.containsSameFeature(imported));
		library.updateInStorage(imported);
		assertEquals(features, library.reloadFromStorage().size());
		assertFalse(new FeatureBehaviorLibraryService_DM(_judge).findBehaviorForFeature(fireball.getFeature()).isEnabled());
	}

	@Test
	void actionsFileIsReadPastALineOutsideItsBlocks() throws Exception {
		// the campaign's res/ManuallySpecified/actions.txt, a note above its first block
		Files.writeString(_judge.accessGameFile(ManualGameCategory.ACTIONS).toPath(), "Actions of this campaign\naction:\nCharge\ntypes:\nFull-Round\n");
		assertEquals(List.of("Full-Round"), new LibraryCommonDataBuilder(_judge).build().getFeatureEffectActionTypes().get("Charge"));
	}

	@Test
	void actionsMergedIntoOneKeyOfABlockLeaveItsOtherKeysAlone() throws Exception {
		// the rules' "Action" entries merge into the block's "Action" list only
		Files.writeString(_judge.accessGameFile(ManualGameCategory.ACTIONS).toPath(), "action:\nAction,Charge\ntypes:\nSpecial\n");
		assertEquals(List.of("Special"), new LibraryCommonDataBuilder(_judge).build().getFeatureEffectActionTypes().get("Charge"));
	}

	@Test
	void rebuiltCommonDataListsEachUsageNameOnceAndKeepsTheLibrarysPools() throws Exception {
		// The pool is made before build. The usage names are copied first, so a rebuild that
		// changed the data in place could not alter the list compared. rebuild must give the same
		// names in the same order and leave the pool in the library.
		Pool pool = _judge.accessPoolLibrary().createInStorage();
		LibraryCommonDataBuilder builder = new LibraryCommonDataBuilder(_judge);
		FeatureLibraryCommonData data = builder.build();
		List<String> usages = new ArrayList<>(data.getUsageNames());
		assertEquals(usages, builder.rebuild(data).getUsageNames());
		assertTrue(_judge.accessPoolLibrary().getPools().contains(pool));
	}

	@Test
	void syncAllReplacesAFeatureOnlyInTheCreaturesThatHaveIt() throws Exception {
		FeatureBehaviorLibraryService_DM library = _judge.accessFeatureBehaviorLibrary();
		FeatureBehavior smite = library.buildDefaultBehavior();
		smite.setName("Smite");
		library.addToStorage(smite);
		library.reloadFromStorage();
		// The orc starts with no local behaviours; the paladin gets a default one renamed Smite.
		CreatureInPlay orc = new CreatureInPlay(new CreatureTemplate());
		CreatureInPlay paladin = new CreatureInPlay(new CreatureTemplate());
		paladin.getTemplate().getLocalBehaviorsContainer().add(library.buildDefaultBehavior());
		paladin.getTemplate().getLocalBehaviorsContainer().getBehaviors().get(0).setName("Smite");
		SwingUtilities.invokeAndWait(() -> _judge.accessGameNative().addCreatures(new CreatureInPlay[] {orc, paladin}));

		// the Feature Library's Sync All button, answered OK
		library.forcePushForAllFeatures();
		// Sync leaves the orc with nothing, and the paladin's list becomes exactly the stored
		// Smite, compared by equals.
		assertTrue(orc.getTemplate().getLocalBehaviorsContainer().getBehaviors().isEmpty());
		assertEquals(List.of(library.findBehaviorForFeature(smite.getFeature())), paladin.getTemplate().getLocalBehaviorsContainer().getBehaviors());
	}

	@Test
	void templateTraitItemAndScriptImportedOverTheirExportsReplaceThem() throws Exception {
		// each export changed as another campaign's copy would be, then imported as the Import
		// button's task does when the user answers OK to overwrite
		PoolLibraryService_DM pools = _judge.accessPoolLibrary();
		// created, then the table's refresh reloads the library
		Pool pool = pools.createInStorage();
		pools.reloadFromStorage();
		File file = _dir.resolve("pool.xml").toFile();
		pools.exportToXML(pool, file);
		Pool importedPool = pools.importFromXML(file);
		// The import's charges are set to 5 after reading, yet it still counts as the same pool,
		// and the reload shows 5 stored under the same name.
		importedPool.setTotalCharges(5);
		assertTrue(pools.containsSamePool(importedPool));
		pools.updateInStorage(importedPool);
		pools.reloadFromStorage();
		assertEquals(5, pools.getPool(pool.getName()).getTotalCharges());

		FeatureTriggerLibraryService_DM triggers = _judge.accessFeatureTriggerLibrary();
		for (String type : List.of("Trait", "Item")) {
			// Trait and Item each go through the export and import round trip, with the long
			// description changed; the stored trigger is then found again by the created one's
			// name.
			FeatureTrigger trigger = triggers.createInStorage(type);
			triggers.reloadFromStorage();
			file = _dir.resolve(type + ".xml").toFile();
			triggers.exportToXML(trigger, file);
			FeatureTrigger imported = triggers.importFromXML(file);
			imported.setLongDescription("Changed by import");
			// an item's quantity is part of its equality
			if (imported instanceof ItemTemplate)
				((ItemTemplate) imported).assignQuantity("3");
			assertTrue(triggers.containsSameTrigger(imported));
			triggers.updateInStorage(imported);
			triggers.reloadFromStorage();
			FeatureTrigger stored = triggers.getFeatureTriggers(type).stream().filter(t -> trigger.getName().equals(t.getName())).findFirst().get();
			assertEquals("Changed by import", stored.getLongDescription(), type);
			// The quantity check runs only when the stored trigger is an ItemTemplate.
			if (stored instanceof ItemTemplate)
				assertEquals("3", ((ItemTemplate) stored).accessQuantity());
		}

		ScriptLibraryService_DM scripts = _judge.accessScriptLibrary();
		// The script goes through the same round trip, with its description changed and read back
		// by name.
		Script script = scripts.createInStorage();
		scripts.reloadFromStorage();
		file = _dir.resolve("script.xml").toFile();
		scripts.exportToXML(script, file);
		Script importedScript = scripts.importFromXML(file);
		importedScript.setDescription("Changed by import");
		assertTrue(scripts.containsSameScript(importedScript));
		scripts.updateInStorage(importedScript);
		scripts.reloadFromStorage();
		assertEquals("Changed by import", scripts.getScript(script.getName()).getDescription());
	}

	@Test
	void productKeepsItsScriptsApartFromItsPools() throws Exception {
		ScriptLibraryService_DM scripts = _judge.accessScriptLibrary();
		// The ID is read as a Short from the library's reference to the new script.
		Short id = scripts.findReference(scripts.createInStorage()).accessIDAsShort();
		// a product with no pools, whose Scripts tab saves one script and is opened again
		ProductBlueprintModel blueprint = new ProductBlueprintModel();
		// writeToBlueprint and readFromBlueprint are called from inside an anonymous subclass of
		// ScriptLibraryProductAsset, first writing the one ID and then reading the blueprint back.
		List<StoredScriptReference> reopened = new ScriptLibraryProductAsset() {
			List<StoredScriptReference> saveAndReopen() throws Exception {
				writeToBlueprint(blueprint, List.of(id));
				return readFromBlueprint(_judge, blueprint);
			}
		}.saveAndReopen();
		// The reopened references must be exactly the one ID, and the blueprint's pools must stay
		// empty after the script was written.
		assertEquals(List.of(id), reopened.stream().map(StoredScriptReference::accessIDAsShort).toList());
		assertTrue(blueprint.getPools().isEmpty(), blueprint.getPools().toString());
	}

	@Test
	void poolAddedToATraitIsOnItWhenItsTableIsTold() throws Exception {
		_judge.accessPoolLibrary().createInStorage();
		FeatureTrigger trait = _judge.accessFeatureTriggerLibrary().buildDefaultTrigger("Trait");
		List<String> told = new ArrayList<>();
		Stage stage = onFx(() -> {
			AssignAndEditPoolWindow window = new AssignAndEditPoolWindow(trait, new ArrayList<>(), new ArrayList<>(), _judge, false);
			// Each time the trait is reported changed, its pool count and ID are recorded, so the
			// last entry shows the state at the final report.
			window.getListeners().add(changed -> {
				if (changed == trait)
					told.add(trait.getPools().size() + " " + trait.getId());
			});
			return window.build();
		});
		// the "+" tab's Add on the library's first pool, then OK
		onFx(() -> {
			// In the ListView whose items are HBox rows, the first row's first child is fired as
			// its Add button; then the last button with id feature_lib_edit_add_button is fired as
			// OK.
			for (Node node : nodes(stage.getScene().getRoot(), new ArrayList<>()))
				if (node instanceof ListView && ((ListView<?>) node).getItems().stream().anyMatch(HBox.class::isInstance))
					((Button) ((HBox) ((ListView<?>) node).getItems().get(0)).getChildren().get(0)).fire();
			List<Node> buttons = new ArrayList<>(stage.getScene().getRoot().lookupAll("#feature_lib_edit_add_button"));
			((Button) buttons.get(buttons.size() - 1)).fire();
			return null;
		});
		// last told as the window closes
		String last = told.get(told.size() - 1);
		// The last report must show one pool and an ID whose text is not null.
		assertTrue(last.startsWith("1 ") && !last.endsWith("null"), told.toString());
	}

	@Test
	void cancelledScriptEditorLeavesTheScriptsNamesTaken() throws Exception {
		ScriptLibraryService_DM scripts = _judge.accessScriptLibrary();
		Script script = scripts.buildDefaultScript();
		script.setName("heal");
		// heal is stored enabled and valid, then read back by name, so the editor gets the stored
		// instance.
		script.setScript("function heal(){ return 1; }");
		script.setEnabled(true);
		script.setValid(true);
		scripts.addToStorage(script);
		scripts.reloadFromStorage();
		Script stored = scripts.getScript("heal");

		onFx(() -> {
			// The editor is built on the stored script and its Cancel button is fired. Afterwards
			// validateCode must return false for new code that again defines function heal, so the
			// stored name is still taken after the cancel.
			Stage stage = new ScriptEditorWindow(stored, _judge, true).build();
			for (Node node : nodes(stage.getScene().getRoot(), new ArrayList<>()))
				if (node instanceof Button && "Cancel".equals(((Button) node).getText()))
					((Button) node).fire();
			return null;
		});
		// a second script of the same name is still refused
		assertFalse(scripts.getValidator().validateCode("function heal(){ return 2; }"));
	}
}
