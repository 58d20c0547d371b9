/*
 * Shows the feature-trigger library as a filterable JavaFX table, with a strip of action buttons
 * below it and icon columns for lock state, sync and editing. Every storage change (create, copy,
 * delete, import, update, sync-all) is bound as a BlockerTask to the shared `_blocker` region.
 * Most of these are followed by a RefreshTask, which reloads the library and swaps the loaded
 * triggers into `_unfilteredItems`. Editing opens an AssignAndEditPoolWindow that has this table
 * registered as a listener, so saves in that window come back through `update(Object)` as an
 * update task followed by a refresh.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.trigger;

import com.ralvavia.jfx.node.table.LoseFocusCommitTextCell;
import com.ralvavia.jfx.node.table.NodeTableCell;
import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.BlockableFilteredTableWrap;
import com.ralvavia.temp_extraction.feature.library.ui.fx.FxReplaceableSceneParent;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.AssignAndEditPoolWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.sync.SyncCreatureWindowFX;
import com.ralvavia.temp_extraction.feature.library.ui.fx.util.ToFileExporter;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.service.library.sync.LibrarySynchronizationTool;
import com.evrenix.jfx.node.table.FilteredTableWrap;
import com.evrenix.jfx.thread.BlockerRegion;
import com.evrenix.jfx.thread.BlockerTask;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadSafe;
import com.evrenix.jfx.window.JFXDialog;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;

import org.apache.log4j.Logger;

public class FeatureTriggerTableWrap extends BlockableFilteredTableWrap<FeatureTrigger> implements TableUpdateRequiredListener {
	private static final Logger lg = Logger.getLogger(FeatureTriggerTableWrap.class);
	
	/**
	 * Three-slot list shared by every instance because it is static; `resolveFilterMatchers`
	 * overwrites it in place and returns it, so a caller must read the values before the next
	 * call.
	 */
	private static final List<String> _matches =
			FilteredTableWrap.buildReusableMatches(3);

	private AbstractApp abstractApp;
	private FxReplaceableSceneParent parent;
	private FeatureTrigger currentEditing;
	/**
	 * Holds `this`, so `handleSyncCellCall` can reach `peekNode()` of the outer table.
	 */
	private FeatureTriggerTableWrap instance;
	/**
	 * Row indices that currently have an open editor window; `runEdit` adds an index and the
	 * window's hiding handler removes it, so a row cannot get a second window while one is open.
	 */
	private Set<Integer> linesLockedByEditor;
	private Node node;
	
	public FeatureTriggerTableWrap(
			AbstractApp app,List<FeatureTrigger> items, FxReplaceableSceneParent _featureLibrary) {
		// The constructor's list is wrapped in a new observable list, so later changes to the
		// caller's list are not seen by the table.
		super(FXCollections.observableArrayList(items));
		abstractApp = app;
		parent = _featureLibrary;
		instance = this;
		
		linesLockedByEditor = new HashSet<Integer>();
	}


	@Override
	protected List<String> resolveFilterMatchers(FeatureTrigger item) {
		// Slot 0 is the name, slot 1 the source and slot 2 the product; these three strings are
		// what the filter text is matched against.
		_matches.set(0,
				item.getName());
		_matches.set(1,
				item.getSource());
		_matches.set(2,
				item.getProduct());
		return _matches;
	}

	/**
	 * Activating a row does nothing here; editing is started by a double-click or by the edit
	 * column.
	 */
	@Override
	protected void trigger(FeatureTrigger item) {
		// Nothing to do.
	}

	@Override
	protected void configureTable(final TableView<FeatureTrigger> table) {
		ObservableList<TableColumn<FeatureTrigger, ?>> columns = table.getColumns();
		columns.add(createNameColumn());
		columns.add(createSourceColumn());
		columns.add(createProductColumn());
		columns.add(buildLockColumn());
		columns.add(buildSyncColumn());
		columns.add(editFeatureTriggerColumn());
		// Columns appear left to right as name, source, product, lock icon, sync button and edit
		// button.
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		table.setEditable(true);
		
		// Only a double-click with a selected row opens the editor. The row's selected index
		// becomes the lock key in `linesLockedByEditor`, and single clicks are ignored.
		table.setOnMouseClicked(t -> {
			FeatureTrigger trigger = table.getSelectionModel().getSelectedItem();
			if (t.getClickCount() == 2 && trigger != null) {
				currentEditing = trigger;

                // The selected index is read inside the lambda rather than captured beforehand, so
                // it is taken when `JFXThread.runSafe` runs the edit.
                JFXThread.runSafe(() -> runEdit(
						trigger,
						table.getSelectionModel()
								.getSelectedIndex())
				);
			}
		});
	}

	protected TableColumn buildLockColumn() {
		TableColumn<FeatureTrigger, Boolean> col = createBooleanImageColumnTemplate();

		// The lock column shows the encrypted flag; LockedCell draws the lock label only when it
		// is true.
		col.setCellValueFactory(param -> new ReadOnlyBooleanWrapper(
				param.getValue()
				        .isEncrypted()));

		col.setCellFactory(column -> new LockedCell());
		return col;
	}

	/**
	 * Does nothing when the index is already locked. Otherwise it gathers the Feature of each
	 * cloned behavior, passes an empty pool list and `false` to the pool window, and registers
	 * this table as a listener so that saves arrive in `update(Object)`. Because the lock is keyed
	 * by row index and not by trigger, a refresh that moves rows leaves the old index locked until
	 * that window hides.
	 */
	private void runEdit(final FeatureTrigger trigger, final Integer index) {
		if (!linesLockedByEditor.contains(index)) {
			linesLockedByEditor.add(index);
			
			List<Feature> featureList = new ArrayList<>();
			for(FeatureBehavior behavior : abstractApp.accessFeatureBehaviorLibrary().getClonedFeatureBehaviors()) {
				featureList.add(behavior.getFeature());
			}
			
			List<Pool> localPools = new ArrayList<>();
			
			AssignAndEditPoolWindow poolWindow = new AssignAndEditPoolWindow(trigger, localPools, featureList, abstractApp,false);
			poolWindow.getListeners().add(this);
			poolWindow.build();
			
			// Freeing the index on hiding lets the same row open an editor again.
			poolWindow.getStage().setOnHiding(ev -> linesLockedByEditor.remove(index));
			
		} 
	}

	private TableColumn editFeatureTriggerColumn() {
		TableColumn<FeatureTrigger, Boolean> col = createBooleanImageColumnTemplate();

		// The edit column carries `isEditable()`; EditCell disables its button when the value is
		// false.
		col.setCellValueFactory(param -> new ReadOnlyBooleanWrapper(
				param.getValue()
				        .isEditable()));

		col.setCellFactory(column -> new EditCell());
		return col;
	}

	/**
	 * Icon columns are pinned to 18 px and have no header text.
	 */
	private TableColumn<FeatureTrigger, Boolean> createBooleanImageColumnTemplate() {
		TableColumn<FeatureTrigger, Boolean> col = new TableColumn<>();
		col.setMinWidth(18.0);
		col.setMaxWidth(18.0);
		return col;
	}

	private TableColumn<FeatureTrigger, ?> buildSyncColumn() {
		TableColumn<FeatureTrigger, Boolean> col = createBooleanImageColumnTemplate();
		// The sync value is always false, so SyncCell never disables its button through the cell
		// value.
		col.setCellValueFactory(param -> new ReadOnlyBooleanWrapper(false));
		col.setCellFactory(column -> new SyncCell());

		return col;
	}


	private TableColumn<FeatureTrigger, String> createNameColumn() {
		TableColumn<FeatureTrigger, String> colName = new TableColumn<>("Name");
		colName.setCellValueFactory(
				param -> new ReadOnlyStringWrapper(
                param.getValue().getName()));
		// Because the column is not editable, JavaFX's standard cell editing does not start here,
		// even though the table is editable.
		colName.setEditable(false);
		colName.setCellFactory(e -> new AutocommitFeatureTriggerName());
		return colName;
	}

	private TableColumn<FeatureTrigger, String> createSourceColumn() {
		TableColumn<FeatureTrigger, String> colName = new TableColumn<>("Source");
		colName.setCellValueFactory(
				param -> new ReadOnlyStringWrapper(
                param.getValue().getSource()));
		colName.setEditable(false);
		colName.setCellFactory(e -> new AutocommitFeatureTriggerSource());
		return colName;
	}

	private TableColumn<FeatureTrigger, String> createProductColumn() {
		TableColumn<FeatureTrigger, String> colName = new TableColumn<>("Module/Product");
		colName.setCellValueFactory(
				param -> new ReadOnlyStringWrapper(
                param.getValue().getProduct()));
		colName.setEditable(false);
		colName.setCellFactory(e -> new AutocommitFeatureTriggerProduct());
		return colName;
	}


	/**
	 * Treats null and empty the same: it warns the user and returns false, and callers skip their
	 * action.
	 */
	private boolean checkIsSelected(final List triggers) {
		if (triggers == null || triggers.isEmpty()) {
			JFXDialog.warn(peekNode(), "Select at least one element in table!");
			return false;
		}
		return true;
	}

	@Override
	protected Node buildBottom() {
		// Buttons appear in this order: Create, Sync All, Export, Import, Copy, Delete.
		FlowPane buttonsPane = JFXLAF.Pn.buttonStrip(
				
				createCreateButton(),
				createSyncAllButton(),
				createExportButton(),
				createImportButton(),
				createCopyButton(),
				createDeleteButton());
		buttonsPane.setId("feature_lib_bottom_buttons_flowpane");
		return buttonsPane;
	}

	private Button createDeleteButton() {
		Button button = JFXLAF.Bttn.icon("common");
		button.setText("Delete");
        button.setId("feature_lib_del_button");
		button.setOnAction(event -> {
			// `getSelectedItems()` is the selection model's live list, and DeleteTask stores that
			// reference rather than a copy.
			List<FeatureTrigger> pools = peekTable().getSelectionModel().getSelectedItems();
			if (checkIsSelected(pools)) {
				runDeleteTask(pools);
			}
		});
		return button;
	}

	private Button createCopyButton() {
		Button button = JFXLAF.Bttn.icon("common");
		button.setText("Copy");
        button.setId("feature_lib_copy_button");
		button.setOnAction(event -> {
			// As with delete, CloneTask receives the live selection list.
			List<FeatureTrigger> pools = peekTable().getSelectionModel().getSelectedItems();
			if (checkIsSelected(pools)) {
				runCloneTask(pools);
			}
		});
		return button;
	}

	private Button createImportButton() {
		Button button = JFXLAF.Bttn.icon("common");
		button.setText("Import");
        button.setId("feature_lib_import_button");
		button.setOnAction(event -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Select file(s) to import");
            fileChooser.getExtensionFilters().addAll(
                    new FileChooser.ExtensionFilter("XML Files", "*.xml"),
                    new FileChooser.ExtensionFilter("All Files", "*.*")
            );

            // Several files may be chosen; each one becomes its own ImportTask.
            List<File> selectedFiles = fileChooser.showOpenMultipleDialog(button.getScene().getWindow());
            // The chooser returns null when the user cancels it.
            if (selectedFiles != null) {
			    runImportTask(selectedFiles);
            }
		});
		return button;
	}

	private Button createCreateButton() {
		Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_create_button");
        button.setText("Create");
		button.setOnAction(event -> runCreateTask());
		return button;
	}

	private Button createSyncAllButton() {
		Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_sync_button");
        button.setText("Sync All");
		button.setOnAction(event -> {
			if (JFXDialog.confirm(peekNode(), "Sync all creatures with library ?")) {
				// Sync-all runs only after the user confirms; otherwise nothing is bound to the
				// blocker.
				_blocker.bindTo(new SyncAllTask());
			}
		});
		return button;
	}

	private Button createExportButton() {
		Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_export_button");
        button.setText("Export");
		button.setOnAction(event -> {
			// When nothing is selected, `checkIsSelected` shows its own warning and the else
			// branch then shows the locked-feature message as a second dialog.
			if (checkIsSelected(_table.getSelectionModel().getSelectedItems())) {
				ToFileExporter<FeatureTrigger> fileExporter = new ToFileExporter<>(button.getScene()
				        .getWindow(),
				        abstractApp.accessFeatureTriggerLibrary());
				try {
					fileExporter.runExport(_table.getSelectionModel()
					        .getSelectedItems());
				} catch (UserVisibleException e) {
					JFXDialog.warn(peekNode(), e.getMessage());
				}
			} else {
				JFXDialog.warn(peekNode(),
						"Locked Feature may not be exported. \nPlease deselect any features that are locked and try again.");
			}
		});
		return button;
	}

	@Override
	protected final Node buildNode() {
		// The displayed list starts as a copy of `_unfilteredItems`; the listener below re-runs
		// `updateTable()` whenever `_unfilteredItems` changes, so the shown rows follow later
		// reloads.
		_table = new TableView<>();
		_table.setId("feature_lib_table");
		configureTable(_table);
		_table.setItems(FXCollections.observableArrayList(_unfilteredItems));
		_unfilteredItems.addListener((ListChangeListener<FeatureTrigger>) c -> {
			lg.trace("Change to _unfilteredItems");
			updateTable();
		});

		BorderPane area = new BorderPane(_table);
        area.setId("feature_lib_main_border_panel");
        area.setTop(buildFilterHBox());


		area.setBottom(buildBottom());
		// The whole layout is wrapped in the BlockerRegion, and that region is the node returned
		// to callers, so bound tasks cover the table, filter and buttons together.
		_blocker = new BlockerRegion(area);
		// The first load is queued with `runSafeLater` instead of running inline during node
		// construction.
		JFXThread.runSafeLater(() -> _blocker.bindTo(new RefreshTask()));
		return _blocker;
	}

	private Node buildFilterHBox() {
		HBox filter = new HBox();
        filter.setId("feature_lib_filter_hbox");
		Label label = JFXLAF.ImgLabel.search();
		filter.getChildren().add(label);
        label.setId("feature_lib_filter_image_label");
        Node filterInput = buildFilter();
        filterInput.setId("feature_lib_filter_textwrap");
        filter.getChildren().add(filterInput);
		HBox.setHgrow(filterInput, Priority.ALWAYS);
		return filter;
	}

	/**
	 * Before `buildNode` has run, `_blocker` is null and the refresh is skipped. Otherwise it
	 * clears `currentEditing` and binds a fresh RefreshTask.
	 */
	public void runRefreshTask() {
		if (_blocker != null) {
			currentEditing = null;
			_blocker.bindTo(new RefreshTask());
		}
	}

	@JFXThreadSafe
	private void updateTable(final List<FeatureTrigger> triggers) {
        JFXThread.runSafe(() -> {
            peekUnfilteredItems().setAll(triggers);
            updateTable();
            notifyInvalidationListeners();
        });
	}

	/**
	 * Binds the storage task first, then a RefreshTask; the create, clone and delete helpers below
	 * follow the same two-step order.
	 */
	private void runUpdateTask(FeatureTrigger trigger) {
		_blocker.bindTo(new UpdateTask(trigger));
		runRefreshTask();
	}

	private void runCreateTask() {
		_blocker.bindTo(new CreateTask());
		runRefreshTask();
	}

	private void runCloneTask(final List<FeatureTrigger> triggers) {
		_blocker.bindTo(new CloneTask(triggers));
		runRefreshTask();
	}

	/**
	 * Deletion needs a second confirmation on top of the selection check in the Delete button
	 * handler.
	 */
	private void runDeleteTask(final List<FeatureTrigger> triggers) {
		if (JFXDialog.confirm(peekNode(), "Delete selected features")) {
			_blocker.bindTo(new DeleteTask(triggers));
			runRefreshTask();
		}
	}

	/**
	 * Each file gets its own ImportTask; ImportTask requests a refresh itself, so no refresh is
	 * bound here.
	 */
	private void runImportTask(final File file , boolean overwrite) {
		_blocker.bindTo(new ImportTask(file, overwrite));
	}
	
	private void runImportTask(final List<File> file) {
		
		// One answer applies to every chosen file. For example, answering No for files A and B
		// passes `overwrite=false` to both, and each one then asks again on its own if it
		// duplicates a library entry.
		if(JFXDialog.confirm(peekNode(), "Do you wish to overwrite existing Features?")) {
			file.forEach(f -> {
				runImportTask(f, true);
			});
		} else {
			file.forEach(f -> {
				runImportTask(f, false);
			});
		}
	}

	// ////////////////////////////////////////////////
	//
	// Inner-Tasks
	//
	// ///////////////////////////////////////////////

	private class RefreshTask extends BlockerTask {
		@Override
		protected void performTask() {
			// Storage is reloaded first, so the list that follows reflects the files on disk; only
			// the triggers returned for "Trait" are shown.
			abstractApp.accessFeatureTriggerLibrary()
						.reloadFromStorage();
			updateTable(abstractApp.accessFeatureTriggerLibrary().getFeatureTriggers("Trait"));
		}
	}

	private class SyncAllTask extends BlockerTask {
		/**
		 * The app is cast to DM, so this task works only when the running app is a DM instance;
		 * with any other app the cast throws ClassCastException.
		 */
		@Override
		protected void performTask() {
			((DM)abstractApp).accessFeatureTriggerLibrary().forceSyncAll();
		}
		
	}

	private class UpdateTask extends BlockerTask {
		private final FeatureTrigger selected;

		private UpdateTask(final FeatureTrigger trigger) {
			this.selected = trigger;
		}

		@Override
		protected void performTask() {
			try {
				// A failed save is printed, logged and shown as a warning through
				// `JFXThread.runSafe`; the caller's follow-up refresh is bound regardless.
				abstractApp.accessFeatureTriggerLibrary()
				            .updateInStorage(selected);
			} catch (IOException | XMLException e) {
				e.printStackTrace();
				lg.error(e);
				JFXThread.runSafe(() -> JFXDialog.warn(peekNode(),
						"Changes could not be saved: " + e.getMessage()));
			}
		}
	}

	private class CreateTask extends BlockerTask {
		@Override
		protected void performTask() {
			try {
				// The filter is reset only after a successful create; a UserVisibleException is
				// only logged and leaves the filter unchanged.
				abstractApp.accessFeatureTriggerLibrary()
				            .createInStorage("Trait");
				peekFilter().reset();
			} catch (UserVisibleException e) {
				lg.error(e);
			}
		}
	}

	private class CloneTask extends BlockerTask {
		private final List<FeatureTrigger> selected;

		private CloneTask(final List<FeatureTrigger> triggers) {
			this.selected = triggers;
		}

		@Override
		protected void performTask() {
			try {
				// Copies are made one at a time; the first UserVisibleException stops the
				// remaining copies and skips the filter reset.
				for(FeatureTrigger featureBehavior : selected) {
					abstractApp.accessFeatureTriggerLibrary().copyInStorage(featureBehavior);
				}
				peekFilter().reset();
			} catch (UserVisibleException e) {
				lg.error(e);
			}
		}
	}

	private class DeleteTask extends BlockerTask {
		private final List<FeatureTrigger> selected;

		private DeleteTask(final List<FeatureTrigger> triggers) {
			this.selected = triggers;
		}

		@Override
		protected void performTask() {
			try {
				// The whole selection is deleted in a single library call; XML and IO failures are
				// only logged, so the user sees no dialog.
				abstractApp.accessFeatureTriggerLibrary().deleteFromStorage(
						selected);
			} catch (XMLException | IOException e) {
				lg.error(e);
			}
		}
	}

	private class ImportTask extends BlockerTask {
		private final File file;
		private boolean overwrite;

		private ImportTask(final File file , boolean overwrite) {
			this.file = file;
			this.overwrite = overwrite;
		}

		/**
		 * Replaces the stored entry when the library already holds the same trigger and adds a new
		 * one otherwise. The refresh and filter reset run even if storing failed.
		 */
		private void performImport(final FeatureTrigger behavior) {
			try {
				if (abstractApp.accessFeatureTriggerLibrary()
				                .containsSameTrigger(behavior)) {
					abstractApp.accessFeatureTriggerLibrary().updateInStorage(behavior);
				} else {
					abstractApp.accessFeatureTriggerLibrary().addToStorage(
							behavior);
				}
			} catch (UserVisibleException | IOException | XMLException e) {
				e.printStackTrace();
				lg.error(e);
			}
			// Refresh and reset run even when storing failed.
			runRefreshTask();
			peekFilter().reset();
		}

		@Override
		protected void performTask() {
            // Parsing, the duplicate check and any confirmation dialog all run inside
            // `JFXThread.runSafe`. When the global overwrite flag is true, or the trigger is new,
            // it is stored directly. When it is a duplicate and the flag is false, the user is
            // asked per file, and declining leaves that file unimported without a refresh.
            JFXThread.runSafe(() -> {
                try {
                    FeatureTrigger behavior = abstractApp
                            .accessFeatureTriggerLibrary().importFromXML(file);
                    if (abstractApp
                            .accessFeatureTriggerLibrary()
                            .containsSameTrigger(behavior) && !overwrite) {
                        if (JFXDialog
                                .confirm(peekNode(),
                                        "Library already contains same feature! Overwrite?")) {
                            performImport(behavior);
                        }
                    } else {
                        performImport(behavior);
                    }
                } catch (UserVisibleException e) {
                    lg.error(e);
                    e.printStackTrace();
                }
            });
        }
	}

	@Override
	public void update(Object o) {
		// Called by the pool editor windows registered in `runEdit`; anything that is not a
		// FeatureTrigger is ignored, and a trigger is saved and then followed by a refresh.
		if(o instanceof FeatureTrigger) {
			runUpdateTask((FeatureTrigger)o);
		}
		
	}

	/**
	 * Finds the creatures that use this trigger and shows them in a modal window. After that
	 * window closes, it runs the sync with the creatures chosen there and its two update flags,
	 * then broadcasts the library changes and refreshes the rules consoles. The sync call runs
	 * whatever the user chose in the window.
	 */
	private void handleSyncCellCall(
			FeatureTrigger peeked) {
		Set<GenericCreatureModel> creatureModels= LibrarySynchronizationTool.findCreaturesWith(peeked,abstractApp);
		SyncCreatureWindowFX window = new SyncCreatureWindowFX(creatureModels,JFXDialog.findWindow(instance.peekNode()));
		window.showdAndWait();
		((DM)abstractApp).accessFeatureTriggerLibrary().performSyncSequence(peeked, window.getSelected(), window.isUpdateLib(), window.isUpdateMap());
		((DM)abstractApp).accessFeatureTriggerLibrary().broadcastChanges();
		((DM)abstractApp).refreshRulesConsoles();
	}
	
	/**
	 * After the base commit, the typed name is written into the row's trigger and saved through an
	 * update task followed by a refresh; the source and product cells below do the same for their
	 * fields.
	 */
	private class AutocommitFeatureTriggerName extends LoseFocusCommitTextCell<FeatureTrigger> {

		@Override
		public void commitEdit(String text) {
			super.commitEdit(text);
			FeatureTrigger trigger = peekRowItem();
			trigger.setName(text);
			runUpdateTask(trigger);
		}
	}
	
	private class AutocommitFeatureTriggerSource extends LoseFocusCommitTextCell<FeatureTrigger> {

		@Override
		public void commitEdit(String text) {
			super.commitEdit(text);
			FeatureTrigger trigger = peekRowItem();
			trigger.setSource(text);
			runUpdateTask(trigger);
		}
	}
	
	private class AutocommitFeatureTriggerProduct extends LoseFocusCommitTextCell<FeatureTrigger> {

		@Override
		public void commitEdit(String text) {
			super.commitEdit(text);
			FeatureTrigger trigger = peekRowItem();
			trigger.setProduct(text);
			runUpdateTask(trigger);
		}
	}

	private class SyncCell extends NodeTableCell<FeatureTrigger, Boolean> {

		/**
		 * Each cell reuses one button; `prepGraphic` sets its disabled state and handler again on
		 * every update, so the handler always acts on the row the cell currently shows.
		 */
		protected Button _button = JFXLAF.Bttn.icon("sync");

		public SyncCell() {
			// Nothing to do
		}

		protected final FeatureTrigger peek() {
			// Looks the trigger up by the cell's index in the filtered list, which is the list the
			// user sees.
			return peekFilteredItem(getIndex());
		}

		protected EventHandler<ActionEvent> peekHandler() {
			return event -> {
				FeatureTrigger peeked = peek();
				handleSyncCellCall(peeked);
			};
		}

		@Override
		protected Node prepGraphic(final Boolean item) {
			_button.setDisable(item);
			_button.setOnAction(event -> peekHandler().handle(event));
			return _button;
		}

		@Override
		protected void releaseGraphic() {
			// Nothing to do
		}

	}

	private class EditCell extends NodeTableCell<FeatureTrigger, Boolean> {

		protected Button _button = JFXLAF.Bttn.icon("edit");

		public EditCell() {
			// Nothing to do
		}

		protected final FeatureTrigger peek() {
			return peekFilteredItem(getIndex());
		}

		protected EventHandler<ActionEvent> peekHandler() {
			return event -> {
				// Whether the trigger is editable is checked again at click time. A locked trigger
				// shows an info message, and an editable one opens the editor with the cell index
				// as the lock key, the same key the double-click path uses.
				if (peek().isEditable()) {
					currentEditing = peek();
					runEdit(currentEditing, getIndex());
				} else {
				    JFXDialog.info(this, "This element is locked!");
				}
			};
		}

		@Override
		protected Node prepGraphic(final Boolean item) {
			// Disabled when `isEditable()` is false, matching the value set by
			// `editFeatureTriggerColumn`.
			_button.setDisable(!item);
			_button.setOnAction(event -> peekHandler().handle(event));
			return _button;
		}

		@Override
		protected void releaseGraphic() {
			// Nothing to do
		}

	}
	
	private class LockedCell extends NodeTableCell<FeatureTrigger, Boolean> {

		private Label imageView = JFXLAF.ImgLabel.lock();
		
		public LockedCell() {
			// Nothing to do
		}

		protected final FeatureTrigger peek() {
			return peekFilteredItem(getIndex());
		}

		@Override
		protected Node prepGraphic(final Boolean item) {
			// The lock label is shown only for encrypted triggers; returning null leaves the cell
			// without a graphic.
			if(item) {
				return imageView;
			}
			return null;
		}

		@Override
		protected void releaseGraphic() {
			// Nothing to do
		}

	}


}
