/*
 * Shows the library's pools in a filterable JavaFX table with a search box on top, a row of action
 * buttons below, and lock, sync and edit cells on each row. Each change to storage (create, copy,
 * delete, import, update, sync all) runs as a BlockerTask bound to the BlockerRegion made in
 * buildNode. Most of them are followed by a RefreshTask, which reloads the pool library and
 * replaces the unfiltered items on the FX thread. Editor windows report back through update(), and
 * linesLockedByEditor keeps a second editor from opening on the same row index. buildNode must run
 * before any task-starting method, because _blocker is created there.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.pool;

import com.ralvavia.jfx.node.table.LoseFocusCommitTextCell;
import com.ralvavia.jfx.node.table.NodeTableCell;
import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.BlockableFilteredTableWrap;
import com.ralvavia.temp_extraction.feature.library.ui.fx.FxReplaceableSceneParent;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.PoolEditorWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.sync.SyncCreatureWindowFX;
import com.ralvavia.temp_extraction.feature.library.ui.fx.util.ToFileExporter;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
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
import javafx.beans.property.SimpleStringProperty;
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

@SuppressWarnings("Duplicates")
public class PoolTableWrap extends BlockableFilteredTableWrap<Pool> implements TableUpdateRequiredListener {


    private static final Logger lg = Logger.getLogger(PoolTableWrap.class);
    /**
     * Static, so every instance shares this one three-slot list; resolveFilterMatchers overwrites
     * the slots on each call, so the returned list holds only the latest pool's values.
     */
    private static final List<String> _matches = FilteredTableWrap.buildReusableMatches(3);
    private AbstractApp abstractApp;
    private FxReplaceableSceneParent parent;
    /**
     * Set when an editor is opened and cleared by runRefreshTask.
     */
    private Pool currentEditing;
    /**
     * Kept so that code whose own this means something else can still pass this wrap, such as the
     * anonymous ArrayList initializer in runEditor, where this would be the list.
     */
    private PoolTableWrap instance;
    /**
     * Row indices that have an editor window open; an index is added when the editor opens and
     * removed when its stage hides.
     */
    private Set<Integer> linesLockedByEditor;


    /**
     * @param app      instance of app
     * @param items    table items
     * @param featureLibrary parent of this table
     */
    public PoolTableWrap(final AbstractApp app, final List<Pool> items, final FxReplaceableSceneParent featureLibrary) {
        // The given list is copied into a new observable list before it is passed to the
        // superclass.
        super(FXCollections.observableArrayList(items));
        this.abstractApp = app;
        this.parent = featureLibrary;
        this.instance = this;
        this.linesLockedByEditor = new HashSet<>();
    }

    @Override
    protected List<String> resolveFilterMatchers(Pool item) {
        // Slot order is name, description, template name; the filter matches a pool if any of
        // these three texts matches.
        _matches.set(0, item.getName());
        _matches.set(1, item.getDescription());
        _matches.set(2, item.getTemplateName());
        return _matches;
    }

    /**
     * Left empty, so the superclass's trigger path does nothing for pools; editing is started by a
     * double click or by the edit cell.
     */
    @Override
    protected void trigger(Pool item) {
    }


    /**
     * I configure table so it will listen to mouse double click.
     * I also add the columns and set selection and resize behaviour.
     *
     * @param table table, obviously
     */
    @Override
    protected void configureTable(TableView<Pool> table) {
        // The table shows its columns in this order: template, name, info, lock icon, sync button,
        // edit button.
        TableColumn<Pool, String> colType = createTemplateColumn();
        TableColumn<Pool, String> colName = createNameColumn();
        TableColumn<Pool, String> colInfo = createInfoColumn();

        ObservableList<TableColumn<Pool, ?>> columns = table.getColumns();
        columns.add(colType);
        columns.add(colName);
        columns.add(colInfo);
        columns.add(buildLockColumn());
        columns.add(buildSyncColumn());
        columns.add(editPoolColumn());

        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        table.setEditable(true);
        // A double click opens the editor for the selected pool, passing its selected row index so
        // that runEditor can refuse a second editor on that row; a single click, or a double click
        // on an empty selection, does nothing.
        table.setOnMouseClicked((t) -> {
            Pool pool = table.getSelectionModel().getSelectedItem();
            if (t.getClickCount() == 2 && pool != null) {
                currentEditing = pool;
                runEditor(pool, table.getSelectionModel().getSelectedIndex());
            }
        });
    }


    /**
     * I build and return a table column with lock images as cells.
     *
     * @return LockedCell
     */
    protected TableColumn buildLockColumn() {
        TableColumn<Pool, Boolean> col = createBooleanImageColumnTemplate();
        // The cell value is the pool's encrypted flag, and LockedCell shows the lock icon only
        // when it is true.
        col.setCellValueFactory(cdf -> new ReadOnlyBooleanWrapper(cdf.getValue().isEncrypted()));
        col.setCellFactory(param -> new LockedCell());
        return col;
    }

    private void runEditor(Pool pool, int selectedIndex) {
        // Keyed by row index, not by pool: while an editor is open for index 3, a further request
        // for index 3 does nothing, whatever pool sits there at the time.
        if (!linesLockedByEditor.contains(selectedIndex)) {
            linesLockedByEditor.add(selectedIndex);
            // The listener list holds only this wrap, so saves in the editor come back through
            // update() and end in an UpdateTask and a refresh.
            PoolEditorWindow editorWindow = new PoolEditorWindow(new ArrayList<TableUpdateRequiredListener>() {
                {
                    add(instance);
                }
            }, pool, abstractApp.accessFeatureBehaviorLibrary().getFeatureBehaviorList(), abstractApp, true);
            editorWindow.build();
            // Frees the row index once the editor window hides, so the row can be edited again.
            editorWindow.getStage().setOnHiding((ev) -> linesLockedByEditor.remove(selectedIndex));
        }
    }

    private TableColumn editPoolColumn() {
        TableColumn<Pool, Boolean> col = createBooleanImageColumnTemplate();
        // The value is the inverse of the lock column: true for pools that are not encrypted, and
        // EditCell disables its button when the value is false.
        col.setCellValueFactory(cdf -> new ReadOnlyBooleanWrapper(!cdf.getValue().isEncrypted()));
        col.setCellFactory(param -> new EditCell());
        return col;
    }

    private TableColumn<Pool, Boolean> createBooleanImageColumnTemplate() {
        TableColumn<Pool, Boolean> col = new TableColumn<>();
        // Setting the minimum and maximum to the same 18 pixels fixes the width, which keeps icon
        // columns narrow under the constrained resize policy.
        col.setMinWidth(18);
        col.setMaxWidth(18);
        return col;
    }

    /**
     * I build a column with a button that syncs creatures using the pool.
     */
    private TableColumn<Pool, ?> buildSyncColumn() {
        TableColumn<Pool, Boolean> col = createBooleanImageColumnTemplate();
        // The value is always false, so SyncCell never disables its button.
        col.setCellValueFactory(cdf -> new ReadOnlyBooleanWrapper(false));
        col.setCellFactory(param -> new SyncCell());
        return col;
    }

    /**
     * I generate/get the description for a pool.
     *
     * @return pool desc
     */
    private TableColumn<Pool, String> createInfoColumn() {
        TableColumn<Pool, String> colType = new TableColumn<>("Info");
        colType.setEditable(false);
        colType.setCellValueFactory(cdf ->
                new SimpleStringProperty(cdf.getValue().getDescription()));
        return colType;
    }

    /**
     * I build the column showing the pool name.
     */
    private TableColumn<Pool, String> createNameColumn() {
        TableColumn<Pool, String> colName = new TableColumn<>("Name");
        colName.setCellValueFactory(param -> new ReadOnlyStringWrapper((param.getValue().getName())));
        colName.setEditable(false);
        // The cell is AutocommitPoolName, which writes the new name to the pool and saves it when
        // an edit is committed.
        colName.setCellFactory(column -> new AutocommitPoolName());
        return colName;
    }

    /**
     * I generate/get the template name for a pool.
     *
     * @return template name
     */
    private TableColumn<Pool, String> createTemplateColumn() {
        TableColumn<Pool, String> colName = new TableColumn<>("Template");
        colName.setCellValueFactory(param -> new ReadOnlyStringWrapper((param.getValue().getTemplateName())));
        colName.setEditable(false);
        return colName;
    }

    /**
     * I check that at least one row is selected and warn otherwise.
     *
     */
    private boolean checkIsSelected(List items) {
        // Null and empty lists both show the warning and give false, so callers only start tasks
        // with at least one pool.
        if (items == null || items.isEmpty()) {
            JFXDialog.warn(peekNode(), "Select at least one element in table!");
            return false;
        }
        return true;
    }

    /**
     * I build and return node that contains buttons.
     *
     */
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

    /**
     * I create and return the delete button.
     *
     */
    private Button createDeleteButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setText("Delete");
        button.setId("feature_lib_del_button");
        button.setOnAction((event) -> {
            // The list is passed on just as the selection model returns it, without a copy.
            List<Pool> pools = peekTable().getSelectionModel().getSelectedItems();
            if (checkIsSelected(pools))
                runDeleteTask(pools);
        });
        return button;
    }

    /**
     * I create and return the copy button.
     *
     */
    private Button createCopyButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setText("Copy");
        button.setId("feature_lib_copy_button");
        button.setOnAction((event) -> {
            List<Pool> pools = peekTable().getSelectionModel().getSelectedItems();
            if (checkIsSelected(pools))
                runCloneTask(pools);
        });
        return button;
    }

    /**
     * I create and return the import button.
     *
     */
    private Button createImportButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setText("Import");
        button.setId("feature_lib_import_button");
        button.setOnAction((event) -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Select file to import");
            fileChooser.getExtensionFilters().addAll(
                    new FileChooser.ExtensionFilter("XML Files", "*.xml"),
                    new FileChooser.ExtensionFilter("All Files", "*.*")
            );
            List<File> selectedFiles = fileChooser.showOpenMultipleDialog(button.getScene().getWindow());
            // null when the dialog was cancelled
            if (selectedFiles != null)
                runImportTask(selectedFiles);
        });
        return button;

    }

    /**
     * I create and return the create button.
     *
     */
    private Button createCreateButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_create_button");
        button.setText("Create");
        button.setOnAction((event) -> runCreateTask());
        return button;
    }

    /**
     * I create and return the sync all button.
     *
     */
    private Button createSyncAllButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_sync_button");
        button.setText("Sync All");
        button.setOnAction((event) -> {
            // Needs confirmation first; no RefreshTask follows, because syncing creatures does not
            // change the pool list.
            if (JFXDialog.confirm(peekNode(), "Sync all creatures with library ?"))
                _blocker.bindTo(new SyncAllTask());
        });
        return button;
    }

    /**
     * I create and return the export button.
     *
     */
    private Button createExportButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_export_button");
        button.setText("Export");
        button.setOnAction((event) -> {
            if (checkIsSelected(_table.getSelectionModel().getSelectedItems())) {
                // The exporter gets the button's window as the dialog owner and the pool library;
                // a UserVisibleException from the export is shown to the user as a warning.
                ToFileExporter<Pool> fileExporter = new ToFileExporter<>(button.getScene().getWindow(), abstractApp.accessPoolLibrary());
                try {
                    fileExporter.runExport(_table.getSelectionModel().getSelectedItems());
                } catch (UserVisibleException e) {
                    JFXDialog.warn(peekNode(), e.getMessage());
                }
            } else
                JFXDialog.warn(peekNode(), "Locked Feature may not be exported. \nPlease deselect any features that are locked and try again.");


        });
        return button;

    }

    /**
     * I construct the table, the filter and the buttons, wrap them in a blocker
     * and schedule the initial refresh of the pools.
     *
     * @return wrapped table
     */
    @Override
    protected final Node buildNode() {
        // The table gets its own copy of _unfilteredItems; later changes reach it through the
        // listener below, which calls updateTable() on each change to the unfiltered list.
        _table = new TableView<>();
        _table.setId("feature_lib_table");
        configureTable(_table);
        _table.setItems(FXCollections.observableArrayList(_unfilteredItems));
        _unfilteredItems.addListener((ListChangeListener) c -> {
            lg.trace("Change to _unfilteredItems");
            updateTable();
        });

        BorderPane area = new BorderPane(_table);
        area.setId("feature_lib_main_border_panel");
        area.setTop(buildFilterHBox());
        area.setBottom(buildBottom());
        // The blocker wraps the whole area, and every task is bound to it.
        _blocker = new BlockerRegion(area);

        // The first load is handed to JFXThread.runSafeLater instead of being bound at once, so it
        // starts only after this method has returned the node.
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

    public void runRefreshTask() {
        // Before buildNode has run, _blocker is null and the call does nothing.
        if (_blocker != null) {
            currentEditing = null;
            _blocker.bindTo(new RefreshTask());
        }
    }

    /**
     * I update what pools the filter manager will use and update the table.
     *
     * @param pools fetches pools
     */
    @JFXThreadSafe
    private void updateTable(List<Pool> pools) {
        // RefreshTask calls this from performTask, so the list changes go through
        // JFXThread.runSafe. setAll also fires the listener added in buildNode, which calls
        // updateTable() too; invalidation listeners are told only after the table is redrawn.
        JFXThread.runSafe(() -> {
            peekUnfilteredItems().setAll(pools);
            updateTable();
            notifyInvalidationListeners();
        });
    }

    private void runUpdateTask(final Pool pool) {
        // Each run* method binds its mutating task and then calls runRefreshTask, which binds a
        // RefreshTask that reloads the pools from storage.
        _blocker.bindTo(new UpdateTask(pool));
        runRefreshTask();
    }

    private void runCreateTask() {
        _blocker.bindTo(new CreateTask());
        runRefreshTask();
    }

    private void runCloneTask(final List<Pool> pools) {
        _blocker.bindTo(new CloneTask(pools));
        runRefreshTask();
    }

    private void runDeleteTask(final List<Pool> pools) {
        // Nothing is deleted or refreshed unless the user confirms.
        if (JFXDialog.confirm(peekNode(), "Delete selected features")) {
            _blocker.bindTo(new DeleteTask(pools));
            runRefreshTask();
        }
    }

    private void runImportTask(File file, boolean overwrite) {
        // No refresh is bound here; ImportTask.performImport refreshes and resets the filter
        // itself once the import is stored.
        _blocker.bindTo(new ImportTask(file, overwrite));
    }

    private void runImportTask(List<File> files) {
        // One answer covers all chosen files. With overwrite false, each ImportTask asks again for
        // any file whose pool the library already holds.
        if (JFXDialog.confirm(peekNode(), "Do you wish to overwrite existing Features?")) {
            // Each file gets its own ImportTask bound to the blocker; each import schedules the
            // refresh and resets the filter.
            files.forEach((f) -> runImportTask(f, true));
        } else
            files.forEach((f) -> runImportTask(f, false));
    }

    @Override
    public void update(Object commonPool) {
        // Editors call this with the saved object; anything that is not a Pool, null included, is
        // ignored.
        if (commonPool instanceof Pool) {
            runUpdateTask((Pool) commonPool);
        }
    }

    /**
     * Cell with a button that syncs creatures using the row's pool.
     */
    private class SyncCell extends NodeTableCell<Pool, Boolean> {
        /**
         * One button per cell, reused across rows; prepGraphic sets its action again each time the
         * cell is shown.
         */
        protected Button _button = JFXLAF.Bttn.icon("sync");

        public SyncCell() {
        }

        protected final Pool peek() {
            // Looks up the pool at this cell's row index in the filtered list, so the button acts
            // on the row as currently shown.
            return PoolTableWrap.this.peekFilteredItem(getIndex());
        }

        /**
         * I provide a handler that is used by both key/mouse event triggered paths
         *
         * @return handler
         */
        protected EventHandler<ActionEvent> peekHandler() {
            return (event) -> {
                Pool peeked = peek();
                PoolTableWrap.this.handleSyncCellCall(peeked);

            };
        }

        @Override
        protected Node prepGraphic(Boolean item) {
            // A true value disables the button; the sync column always supplies false.
            _button.setDisable(item);
            _button.setOnAction((event) -> peekHandler().handle(event));
            return _button;
        }

        @Override
        protected void releaseGraphic() {

        }
    }

    private class EditCell extends NodeTableCell<Pool, Boolean> {
        protected Button _button = JFXLAF.Bttn.icon("edit");

        public EditCell() {
        }


        protected final Pool peek() {
            return PoolTableWrap.this.peekFilteredItem(getIndex());
        }

        /**
         * I provide a handler that is used by both key/mouse event triggered paths
         *
         * @return handler
         */
        protected EventHandler<ActionEvent> peekHandler() {
            return (event) -> {
                // The lock is checked again at click time. If the pool is not encrypted, it is
                // marked as being edited and opened under this cell's row index, which shares the
                // editor guard with the double-click path.
                if (!peek().isEncrypted()) {
                    PoolTableWrap.this.currentEditing = peek();
                    PoolTableWrap.this.runEditor(peek(), getIndex());
                } else
                    JFXDialog.info(this, "This element is locked!");
            };
        }

        @Override
        protected Node prepGraphic(Boolean item) {
            // The edit column supplies true for pools that are not encrypted, so locked pools get
            // a disabled button.
            _button.setDisable(!item);
            _button.setOnAction((event) -> peekHandler().handle(event));
            return _button;
        }

        @Override
        protected void releaseGraphic() {

        }
    }

    private class AutocommitPoolName extends LoseFocusCommitTextCell<Pool> {
        @Override
        public void commitEdit(String text) {
            // After the cell commits, the row's pool is renamed in memory and saved through an
            // UpdateTask, which is followed by a refresh.
            super.commitEdit(text);
            Pool pool = peekRowItem();
            pool.setName(text);
            PoolTableWrap.this.runUpdateTask(pool);
        }
    }


    private class ImportTask extends BlockerTask {

        private final File file;
        private boolean overwrite;

        private ImportTask(File file, boolean overwrite) {
            this.file = file;
            this.overwrite = overwrite;
        }

        /**
         * Updates when the library already holds a matching pool and adds otherwise; storage
         * errors are logged and the table is still reloaded and the filter reset.
         */
        private void performImport(Pool behavior) {
            // Storage errors are only logged, but the refresh and filter reset below still run, so
            // the table shows whatever storage holds after a failed write.
            try {
                if (abstractApp.accessPoolLibrary().containsSamePool(behavior)) {
                    abstractApp.accessPoolLibrary().updateInStorage(behavior);
                } else {
                    abstractApp.accessPoolLibrary().addToStorage(behavior);
                }
            } catch (UserVisibleException | IOException | XMLException e) {
                e.printStackTrace();
                lg.error(e);
            }
            runRefreshTask();
            peekFilter().reset();
        }

        @Override
        protected void performTask() {
            // The whole import runs through JFXThread.runSafe because it may show a confirmation
            // dialog.
            JFXThread.runSafe(() -> {
                try {
                    Pool behavior = abstractApp.accessPoolLibrary().importFromXML(file);
                    // Three cases: a pool the library lacks is added; a matching pool with
                    // overwrite true is updated; a matching pool with overwrite false asks the
                    // user, and nothing happens if the user declines.
                    if (abstractApp.accessPoolLibrary().containsSamePool(behavior) && !overwrite) {
                        if (JFXDialog.confirm(peekNode(), "Library already contains same feature! Overwrite?"))
                            performImport(behavior);

                    } else
                        performImport(behavior);
                } catch (UserVisibleException e) {
                    lg.error(e);
                    e.printStackTrace();
                }
            });
        }
    }

    private class CloneTask extends BlockerTask {

        private final List<Pool> selected;

        private CloneTask(List<Pool> selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            try {
                // Each selected pool is copied one at a time; an exception stops the loop, leaves
                // the pools already copied in place and skips the filter reset.
                for (Pool featureBehavior : selected) {
                    abstractApp.accessPoolLibrary().copyInStorage(featureBehavior);
                }
                peekFilter().reset();
            } catch (UserVisibleException e) {
                lg.error(e);
            }
        }
    }

    private class LockedCell extends NodeTableCell<Pool, Boolean> {
        private Label imageView = JFXLAF.ImgLabel.lock();

        public LockedCell() {
        }


        protected final Pool peek() {
            return PoolTableWrap.this.peekFilteredItem(getIndex());
        }


        @Override
        protected Node prepGraphic(Boolean item) {
            // One label per cell is reused; returning null leaves unlocked rows with no graphic.
            if (item) {
                return imageView;
            } else {
                return null;
            }
        }

        @Override
        protected void releaseGraphic() {

        }
    }

    private class CreateTask extends BlockerTask {

        @Override
        protected void performTask() {
            try {
                // A new pool is created in storage, and the filter is reset so the new row is not
                // hidden by the current search text.
                abstractApp.accessPoolLibrary().createInStorage();
                peekFilter().reset();
            } catch (UserVisibleException e) {
                lg.error(e);
            }
        }
    }

    private class DeleteTask extends BlockerTask {

        private final List<Pool> selected;


        private DeleteTask(List<Pool> selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            try {
                // All selected pools go to storage in one call; failures are only logged, and the
                // refresh that follows shows what remains.
                abstractApp.accessPoolLibrary().deleteFromStorage(selected);
            } catch (XMLException | IOException e) {
                lg.error(e);
            }
        }
    }

    private class SyncAllTask extends BlockerTask {

        @Override
        protected void performTask() {
            // This syncs through the feature behavior library, not the pool library that the other
            // tasks use.
            abstractApp.accessFeatureBehaviorLibrary().forceSyncAll();
        }
    }

    private class UpdateTask extends BlockerTask {

        private final Pool selected;


        private UpdateTask(Pool selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            try {
                abstractApp.accessPoolLibrary().updateInStorage(selected);
            } catch (IOException | XMLException e) {
                e.printStackTrace();
                lg.error(e);
                // Unlike the other tasks, a failed save is shown to the user, and the warning goes
                // through JFXThread.runSafe, as updateTable does for its UI changes.
                JFXThread.runSafe(() -> JFXDialog.warn(peekNode(), "Could not save the changes: " + e.getMessage()));
            }
        }
    }

    private class RefreshTask extends BlockerTask {

        @Override
        protected void performTask() {
            // Storage is read again before the pools are taken, so the table shows what storage
            // holds and not cached in-memory pools.
            abstractApp.accessPoolLibrary().reloadFromStorage();
            updateTable(abstractApp.accessPoolLibrary().getPools());
        }
    }

    private void handleSyncCellCall(Pool peeked) {
        // Finds the creatures that use this pool and shows them in a sync window that blocks until
        // closed. The creatures and the library and map flags the user chose are then passed to
        // performSyncSequence, and the changes are broadcast. The casts require abstractApp to be
        // a DM; any other AbstractApp throws ClassCastException here.
        Set<GenericCreatureModel> creatureModels = LibrarySynchronizationTool.findCreaturesWith(peeked, abstractApp);
        SyncCreatureWindowFX window = new SyncCreatureWindowFX(creatureModels, JFXDialog.findWindow(instance.peekNode()));
        window.showdAndWait();
        ((DM) abstractApp).accessPoolLibrary().performSyncSequence(peeked, window.getSelected(), window.isUpdateLib(), window.isUpdateMap());
        ((DM) abstractApp).accessPoolLibrary().broadcastChanges();
        ((DM) abstractApp).refreshRulesConsoles();
    }
}
