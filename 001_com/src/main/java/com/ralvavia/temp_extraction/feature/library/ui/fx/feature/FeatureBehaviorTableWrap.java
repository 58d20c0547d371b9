/*
 * Shows a library of FeatureBehavior records as a filterable, multi-select JavaFX table, with a
 * strip of buttons for create, enable/disable, export, import, copy and delete. buildNode wraps
 * the table, the filter box and the buttons in a BlockerRegion, and binds every storage operation
 * to it as a BlockerTask. Each task changes storage through the app's feature behavior library,
 * reloads it, and pushes the list for typeFilter back through updateTable(List), which hops to the
 * FX thread. Editor windows opened from a row report edits through changed(), which queues an
 * UpdateTask. linesLockedByEditor keeps one row index from being opened in two editors at once.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.feature;

import com.ralvavia.jfx.node.table.LoseFocusCommitTextCell;
import com.ralvavia.jfx.node.table.NodeTableCell;
import com.ralvavia.temp_extraction.feature.library.ui.fx.BlockableFilteredTableWrap;
import com.ralvavia.temp_extraction.feature.library.ui.fx.FxReplaceableSceneParent;
import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.util.ToFileExporter;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.AbstractWorkflowEditorWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.FeatureEditorWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.evrenix.jfx.node.table.FilteredTableWrap;
import com.evrenix.jfx.thread.BlockerRegion;
import com.evrenix.jfx.thread.BlockerTask;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadSafe;
import com.evrenix.jfx.window.JFXDialog;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.File;
import java.io.IOException;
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

public class FeatureBehaviorTableWrap extends BlockableFilteredTableWrap<FeatureBehavior> implements ObjectUpdateListener<FeatureBehavior> {
    private static final Logger lg = Logger.getLogger(FeatureBehaviorTableWrap.class);
    /**
     * Shared by every instance and rewritten in place by resolveFilterMatchers, so its three slots
     * hold only the most recent item's values.
     */
    private static final List<String> _matches = FilteredTableWrap.buildReusableMatches(3);
    /**
     * Source of the feature behavior library that every task and export goes through.
     */
    protected DM abstractApp;
    protected FxReplaceableSceneParent parent;
    /**
     * Set when a row is opened for editing and cleared by runRefreshTask; the shown code only
     * writes it.
     */
    protected FeatureBehavior currentEditing;
    /**
     * Set to this instance by the constructor and passed to each editor window, so edits come back
     * through changed().
     */
    protected ObjectUpdateListener<FeatureBehavior> listener;
    /**
     * Passed to getFeatureBehaviorList and createFeatureBehaviorInStorage, so every reload and
     * every create is scoped to the same type.
     */
    protected String typeFilter;

    /*
     * Row indices that are currently open in an editor, so that the same row
     * is not opened in a second editor at the same time.
     */
    private Set<Integer> linesLockedByEditor;

    /**
     * Copies the given items into a new observable list for the base class. The lock set starts
     * empty, and this instance becomes its own update listener.
     */
    public FeatureBehaviorTableWrap(final DM app, final List<FeatureBehavior> items, FxReplaceableSceneParent featureLibrary, String filter) {
        super(FXCollections.observableArrayList(items));
        this.abstractApp = app;
        this.parent = featureLibrary;
        listener = this;
        this.typeFilter = filter;
        linesLockedByEditor = new HashSet<>();
    }

    /**
     * Fills the three reusable slots with group, type and name, in that order, and returns the
     * shared list. The caller must read it before the next call, because the next item overwrites
     * the same slots.
     */
    @Override
    protected List<String> resolveFilterMatchers(final FeatureBehavior item) {
        _matches.set(0, item.getGroup());
        _matches.set(1, item.getType());
        _matches.set(2, item.getName());
        return _matches;
    }

    @Override
    protected void trigger(final FeatureBehavior item) {
    }

    /**
     * Columns are added in this order: enabled toggle, name, category, lock icon and edit button.
     * The constrained resize policy lets the 18-pixel icon columns keep their width while name and
     * category share the rest. Multiple selection is what the copy, enable, delete and export
     * buttons act on.
     */
    @Override
    protected void configureTable(final TableView<FeatureBehavior> table) {
        final TableColumn<FeatureBehavior, String> nameColumn = createNameColumn();
        final TableColumn<FeatureBehavior, String> categoryColumn = createCategoryColumn();

        final ObservableList<TableColumn<FeatureBehavior, ?>> columns = table.getColumns();

        columns.add(buildEnabledColumn());

        columns.add(nameColumn);
        columns.add(categoryColumn);

        columns.add(buildLockColumn());

        columns.add(flowColumn());

        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        table.setEditable(true);

        // A row opens for editing only on a double click when a row is selected and that behavior
        // reports isEditable. The editor is keyed by the selected index, so a row already open in
        // an editor is ignored.
        table.setOnMouseClicked(t -> {

            final FeatureBehavior behavior = table.getSelectionModel().getSelectedItem();
            if (t.getClickCount() == 2) {
                if (behavior != null) {
                    if (behavior.isEditable()) {
                        currentEditing = behavior;
                        runFlow(table.getSelectionModel().getSelectedIndex(), behavior);
                    }
                }
            }

        });
    }

    /**
     * The cell value is isEditable, and FlowCell disables its edit button when that value is
     * false.
     */
    protected TableColumn flowColumn() {
        final TableColumn<FeatureBehavior, Boolean> col = createBooleanImageColumnTemplate();
        col.setCellValueFactory(cdf -> new ReadOnlyBooleanWrapper(cdf.getValue().isEditable()));
        col.setCellFactory(column -> new FlowCell());
        return col;
    }

    /**
     * Pins the minimum and maximum width to 18, so these columns stay icon-sized under the
     * constrained resize policy.
     */
    protected TableColumn<FeatureBehavior, Boolean> createBooleanImageColumnTemplate() {
        final TableColumn<FeatureBehavior, Boolean> col = new TableColumn<>();
        col.setMinWidth(18);
        col.setMaxWidth(18);
        return col;
    }

    /**
     * The cell value is isEnabled, which EnabledCell turns into one of two style classes on its
     * toggle button.
     */
    protected TableColumn buildEnabledColumn() {
        final TableColumn<FeatureBehavior, Boolean> col = createBooleanImageColumnTemplate();
        col.setCellValueFactory(cdf -> new ReadOnlyBooleanWrapper(cdf.getValue().isEnabled()));
        col.setCellFactory(column -> new EnabledCell());
        return col;
    }

    /**
     * The cell value is isEncrypted. LockedCell shows the lock label when it is true and no
     * graphic when it is false.
     */
    protected TableColumn buildLockColumn() {
        final TableColumn<FeatureBehavior, Boolean> col = createBooleanImageColumnTemplate();
        col.setCellValueFactory(cdf -> new ReadOnlyBooleanWrapper(cdf.getValue().isEncrypted()));
        col.setCellFactory(column -> new LockedCell());
        return col;
    }

    /**
     * The value is always false, so SyncCell's prepGraphic always gets false and never disables
     * its button.
     */
    protected TableColumn<FeatureBehavior, ?> buildSyncColumn() {
        final TableColumn<FeatureBehavior, Boolean> col = createBooleanImageColumnTemplate();
        col.setCellValueFactory(cdf -> new ReadOnlyBooleanWrapper(false));
        col.setCellFactory(column -> new SyncCell());
        return col;
    }

    /**
     * The cell shows getGroup. AutocommitFeatureGroup writes a committed text back as the group
     * and saves it.
     */
    protected TableColumn<FeatureBehavior, String> createCategoryColumn() {
        final TableColumn<FeatureBehavior, String> colGroup = new TableColumn<>("Category");
        colGroup.setCellValueFactory(cdf -> new ReadOnlyStringWrapper(cdf.getValue().getGroup()));
        colGroup.setEditable(false);
        colGroup.setCellFactory(column -> new AutocommitFeatureGroup());
        return colGroup;
    }

    /**
     * Shows the feature's level converted with String.valueOf, in a column headed "Level". The
     * column is not editable.
     */
    protected TableColumn<FeatureBehavior, String> createTypeColumn() {
        final TableColumn<FeatureBehavior, String> colType = new TableColumn<>("Level");
        colType.setEditable(false);
        colType.setCellValueFactory(cdf -> new SimpleStringProperty(String.valueOf(cdf.getValue().getFeature().getLevel())));
        return colType;
    }

    /**
     * The cell shows the wrapped feature's getFeatureName. A committed edit in
     * AutocommitFeatureName calls setName on the behavior, not on the feature.
     */
    protected TableColumn<FeatureBehavior, String> createNameColumn() {
        final TableColumn<FeatureBehavior, String> colName = new TableColumn<>("Name");
        colName.setCellValueFactory(cdf -> new ReadOnlyStringWrapper(cdf.getValue().getFeature().getFeatureName()));
        colName.setEditable(false);
        colName.setCellFactory(column -> new AutocommitFeatureName());
        return colName;
    }

    /**
     * Returns false and shows a warning for a null or empty selection, so the callers never start
     * a task with nothing to act on.
     */
    protected boolean checkIsSelected(List behaviors) {
        if (behaviors == null || behaviors.isEmpty()) {
            JFXDialog.warn(peekNode(), "Select at least one element in table!");
            return false;
        }
        return true;
    }

    @Override
    protected Node buildBottom() {
        // The button order here is the order shown in the strip.
        final FlowPane buttonsPane = JFXLAF.Pn.buttonStrip(
                createCreateButton(),
                createEnableButton(),
                createExportButton(),
                createImportButton(),
                createCopyButton(),
                createDeleteButton());
        buttonsPane.setId("feature_lib_bottom_buttons_flowpane");
        return buttonsPane;
    }

    protected Button createDeleteButton() {
        final Button button = JFXLAF.Bttn.icon("common");
        button.setText("Delete");
        button.setId("feature_lib_del_button");
        button.setOnAction(event -> {
            // getSelectedItems is passed straight to the task and is not copied. The task receives
            // the selection model's live list.
            final List<FeatureBehavior> behaviors = peekTable().getSelectionModel().getSelectedItems();
            if (checkIsSelected(behaviors)) {
                runDeleteTask(behaviors);
            }
        });
        return button;
    }

    protected Button createCopyButton() {
        final Button button = JFXLAF.Bttn.icon("common");
        button.setText("Copy");
        button.setId("feature_lib_copy_button");
        // Each selected behavior is copied in storage by CloneTask, and the table is then
        // reloaded.
        button.setOnAction(event -> {
            final List<FeatureBehavior> behaviors = peekTable().getSelectionModel().getSelectedItems();
            if (checkIsSelected(behaviors)) {
                runCloneTask(behaviors);
            }
        });
        return button;
    }

    protected Button createEnableButton() {
        final Button button = JFXLAF.Bttn.icon("common");
        button.setText("Enable/Disable");
        button.setId("feature_lib_del_button");
        // Asks for confirmation first. EnableTask then toggles every selected behavior in a single
        // storage call, so a mixed selection flips each row to its opposite state.
        button.setOnAction(event -> {
            final List<FeatureBehavior> behaviors = peekTable().getSelectionModel().getSelectedItems();
            if (checkIsSelected(behaviors)) {
                runEnableTask(behaviors);
            }
        });
        return button;
    }

    protected Button createImportButton() {
        final Button button = JFXLAF.Bttn.icon("common");
        button.setText("Import");
        button.setId("feature_lib_import_button");
            // Lets the user pick several XML files. Before any file is read, one yes/no question
            // about overwriting decides the mode for all of them.
            button.setOnAction(event -> {
                FileChooser fileChooser = new FileChooser();
                fileChooser.setTitle("Select file(s) to import");

                fileChooser.getExtensionFilters().addAll(
                        new FileChooser.ExtensionFilter("XML Files", "*.xml"),
                        new FileChooser.ExtensionFilter("All Files", "*.*"));

                List<File> selectedFiles = fileChooser.showOpenMultipleDialog(button.getScene().getWindow());
                // null when the dialog is cancelled
                if (selectedFiles != null)
                    runImportTask(selectedFiles);
            });

            return button;
    }

    /**
     * Creates a new behavior for the current typeFilter; nothing needs to be selected.
     */
    protected Button createCreateButton() {
        final Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_create_button");
        button.setText("Create");
        button.setOnAction(event -> runCreateTask());
        return button;
    }

    protected Button createSyncAllButton() {
        final Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_sync_button");
        button.setText("Sync All");
        // Asks for confirmation, then SyncAllTask force-pushes every library feature.
        button.setOnAction(event -> {
            if (JFXDialog.confirm(peekNode(), "Sync all creatures with library ?"))
                _blocker.bindTo(new SyncAllTask());
        });
        return button;
    }

    protected Button createExportButton() {
        final Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_export_button");
        button.setText("Export");
        button.setOnAction(event -> {
            // Exports the current selection through ToFileExporter, which is given the window and
            // the library. A UserVisibleException from the export is shown as a warning instead of
            // being thrown.
            if (checkIsSelected(_table.getSelectionModel().getSelectedItems())) {
                final ToFileExporter<FeatureBehavior> fileExporter = new ToFileExporter<>(button.getScene().getWindow(),
                        abstractApp.accessFeatureBehaviorLibrary());
                try {
                    fileExporter.runExport(_table.getSelectionModel().getSelectedItems());
                } catch (final UserVisibleException e) {
                    JFXDialog.warn(peekNode(), e.getMessage());
                }
            }
            else {
                JFXDialog.warn(peekNode(), "Locked Feature may not be exported. \n" +
                        "Please deselect any features that are locked and try again.");
            }
        });
        return button;
    }

    @Override
    protected final Node buildNode() {
        _table = new TableView<>();
        _table.setId("feature_lib_table");
        configureTable(_table);
        // The table starts with a copy of the unfiltered items. After that, any change to
        // _unfilteredItems calls updateTable() through the listener below.
        _table.setItems(FXCollections.observableArrayList(_unfilteredItems));

        _unfilteredItems.addListener((ListChangeListener<FeatureBehavior>) c -> {
            lg.trace("Change to _unfilteredItems");
            updateTable();
        });
        final BorderPane area = new BorderPane(_table);
        area.setId("feature_lib_main_border_panel");
        area.setTop(buildFilterHBox());
        area.setBottom(buildBottom());

        // All tasks are bound to this region, so it must exist before any run* method is called.
        // That is why runRefreshTask checks it for null.
        _blocker = new BlockerRegion(area);
        // The initial load is scheduled through runSafeLater instead of running inline, so it
        // starts after buildNode has returned the blocker.
        JFXThread.runSafeLater(() -> _blocker.bindTo(new InitTask()));
        return _blocker;
    }

    /**
     * Puts a search icon next to the filter input. Hgrow ALWAYS lets the input take all the spare
     * width.
     */
    protected Node buildFilterHBox() {
        final HBox filter = new HBox();
        filter.setId("feature_lib_filter_hbox");
        final Label label = JFXLAF.ImgLabel.search();
        filter.getChildren().add(label);
        label.setId("feature_lib_filter_image_label");
        final Node filterInput = buildFilter();
        filterInput.setId("feature_lib_filter_textwrap");
        filter.getChildren().add(filterInput);
        HBox.setHgrow(filterInput, Priority.ALWAYS);
        return filter;
    }

    /**
     * Does nothing to the table if buildNode has not run yet, but it still clears currentEditing
     * either way.
     */
    public void runRefreshTask() {
        if (_blocker != null)
            _blocker.bindTo(new RefreshTask());
        currentEditing = null;
    }

    /**
     * Runs the whole update through JFXThread.runSafe, so the tasks can call it. setAll on the
     * unfiltered list also fires the listener added in buildNode, then the table is updated and
     * invalidation listeners are notified.
     */
    @JFXThreadSafe
    private void updateTable(final List<FeatureBehavior> behaviors) {
        JFXThread.runSafe(() -> {
            peekUnfilteredItems().setAll(behaviors);
            updateTable();
            notifyInvalidationListeners();
        });
    }

    private void runUpdateTask(final FeatureBehavior behavior) {
        _blocker.bindTo(new UpdateTask(behavior));
    }

    private void runCreateTask() {
        _blocker.bindTo(new CreateTask());
    }

    private void runCloneTask(final List<FeatureBehavior> featureBehavior) {
        _blocker.bindTo(new CloneTask(featureBehavior));
    }

    private void runEnableTask(final List<FeatureBehavior> products) {
        if (JFXDialog.confirm(peekNode(), "Enable/Disable selected features"))
            _blocker.bindTo(new EnableTask(products));
    }

    private void runDeleteTask(final List<FeatureBehavior> products) {
        if (JFXDialog.confirm(peekNode(), "Delete selected features"))
            _blocker.bindTo(new DeleteTask(products));
    }

    private void runImportTask(final File file, boolean overwrite) {
        _blocker.bindTo(new ImportTask(file, overwrite));
    }

    /**
     * One confirmation covers every chosen file. Yes imports each file with overwrite true. No
     * imports each file with overwrite false, so ImportTask asks again for each file whose feature
     * already exists.
     */
    private void runImportTask(final List<File> file) {
        if (JFXDialog.confirm(peekNode(), "Do you wish to overwrite existing Features?"))
            file.forEach(f -> runImportTask(f, true));
        else {
            file.forEach(f -> runImportTask(f, false));
        }
    }

    /**
     * The lock is keyed by the row position passed in, not by the behavior itself. A second call
     * with the same index does nothing until the editor's stage hides and the index is removed.
     * The listener array holds only this instance, and the boolean flag is passed to
     * FeatureEditorWindow as true.
     */
    private void runFlow(final Integer index, final FeatureBehavior behavior) {
        if (!linesLockedByEditor.contains(index)) {
            linesLockedByEditor.add(index);
            final AbstractWorkflowEditorWindow abstractWorkflowEditorWindow = new FeatureEditorWindow(new ObjectUpdateListener[]{listener}, behavior, abstractApp, true);
            abstractWorkflowEditorWindow.build();
            // Removes the lock when the stage hides, so the row can be opened again.
            abstractWorkflowEditorWindow.getStage().setOnHiding(ev -> {
                linesLockedByEditor.remove(index);
            });
        }
    }

    /**
     * Called by editor windows through the listener array; each reported change is saved and the
     * table reloaded.
     */
    @Override
    public void changed(FeatureBehavior behavior) {
        runUpdateTask(behavior);
    }

    /**
     * Shows a sync icon button. peekHandler force-pushes this row's behavior to creatures, but
     * prepGraphic installs its own handler on the button.
     */
    private class SyncCell extends NodeTableCell<FeatureBehavior, Boolean> {

        /* Protected Definition -------------------------------------- */

        protected Button _button;

        /* Implementation -------------------------------------------- */

        public SyncCell() {
            _button = JFXLAF.Bttn.icon("sync");
        }

        /**
         * getIndex is the row position among the filtered items, so it is looked up with
         * peekFilteredItem and not in the unfiltered list.
         */
        protected final FeatureBehavior peek() {
            return (FeatureBehaviorTableWrap.this.peekFilteredItem(getIndex()));
        }

        protected EventHandler<ActionEvent> peekHandler() {
            return event -> {
                abstractApp.accessFeatureBehaviorLibrary().forcePushBehaviorToCreatures(peek());
            };
        }

        @Override
        protected Node prepGraphic(final Boolean item) {
            // A true value disables the button. With buildSyncColumn the value is always false.
            _button.setDisable(item);
            _button.setOnAction(event -> {
            });

            return _button;
        }

        @Override
        protected void releaseGraphic() {

        }

    }

    /**
     * Shows the lock label only for encrypted behaviors and leaves other cells without a graphic.
     */
    private class LockedCell extends NodeTableCell<FeatureBehavior, Boolean> {

        /* Private Definition ---------------------------------------------------- */

        private Label imageView;

        /* Implementation -------------------------------------------------------- */

        public LockedCell() {
            imageView = JFXLAF.ImgLabel.lock();
        }

        protected final FeatureBehavior peek() {
            return (FeatureBehaviorTableWrap.this.peekFilteredItem(getIndex()));
        }

        @Override
        protected Node prepGraphic(final Boolean item) {
            // Unboxes the Boolean, so a null cell value would throw here.
            if (item)
                return imageView;
            else return null;
        }

        @Override
        protected void releaseGraphic() {

        }

    }

    /**
     * Edit button for each row. It is disabled when the behavior is not editable, and a click
     * opens the editor through runFlow.
     */
    private class FlowCell extends NodeTableCell<FeatureBehavior, Boolean> {

        /* Protected Definition -------------------------------------------------- */

        protected Button _button;

        /* Implementation -------------------------------------------------------- */

        public FlowCell() {
            _button = JFXLAF.Bttn.icon("edit");
        }

        protected final FeatureBehavior peek() {
            return (FeatureBehaviorTableWrap.this.peekFilteredItem(getIndex()));
        }

        /**
         * Checks isEditable again at click time, since the row under this cell may have changed
         * since prepGraphic ran. A locked row gives an info dialog instead of an editor.
         */
        protected EventHandler<ActionEvent> peekHandler() {
            return event -> {
                if (peek().isEditable()) {
                    currentEditing = peek();

                    // Uses the cell's row index as the lock key, the same key the double-click
                    // path takes from the selection model.
                    Integer index = getIndex();
                    runFlow(index, peek());
                }
                else
                    JFXDialog.info(this, "This element is locked!");
            };
        }

        @Override
        protected Node prepGraphic(final Boolean item) {
            // The value is isEditable, so non-editable rows get a disabled button.
            _button.setDisable(!item);
            // The handler is reset every time the cell is prepared, because the reused cell may
            // now show a different row.
            _button.setOnAction(event -> peekHandler().handle(event));

            return _button;
        }

        @Override
        protected void releaseGraphic() {

        }

    }

    /**
     * Toggle button for each row. The value of isEnabled picks between two style classes, and a
     * click flips the flag and saves it.
     */
    private class EnabledCell extends NodeTableCell<FeatureBehavior, Boolean> {

        /* Protected Definition -------------------------------------- */

        protected Button _button;

        /* Implementation -------------------------------------------- */

        public EnabledCell() {
            _button = new Button();
        }

        protected final FeatureBehavior peek() {
            return (FeatureBehaviorTableWrap.this.peekFilteredItem(getIndex()));
        }

        protected EventHandler<ActionEvent> peekHandler() {
            // Changes the in-memory behavior first, then UpdateTask saves it and reloads the table
            // from storage.
            return event -> {
                peek().setEnabled(!peek().isEnabled());
                FeatureBehaviorTableWrap.this.runUpdateTask(peek());
            };
        }

        private void switchStyle(final Boolean enabled) {
            // Clears every style class before adding one, so exactly one of the two
            // enabled/disabled classes is present.
            _button.getStyleClass().clear();
            if (enabled)
                _button.getStyleClass().add("button-feature-enabled");
            else
                _button.getStyleClass().add("button-feature-disabled");
        }

        @Override
        protected Node prepGraphic(final Boolean item) {
            // The handler and style are set on every prepare, because the cell and its button are
            // reused for different rows.
            _button.setOnAction(event -> peekHandler().handle(event));
            switchStyle(item);
            return _button;
        }

        @Override
        protected void releaseGraphic() {

        }

    }

    private class AutocommitFeatureGroup extends LoseFocusCommitTextCell<FeatureBehavior> {

        /* Implementation -------------------------------------------- */

        @Override
        public void commitEdit(final String text) {
            // Calls the base commit first, then sets the group on the row's behavior and saves it
            // through UpdateTask.
            super.commitEdit(text);
            final FeatureBehavior behavior = peekRowItem();
            behavior.setGroup(text);
            FeatureBehaviorTableWrap.this.runUpdateTask(behavior);
        }
    }

    private class AutocommitFeatureName extends LoseFocusCommitTextCell<FeatureBehavior> {

        /* Implementation -------------------------------------------- */

        @Override
        public void commitEdit(final String text) {
            // Same as the category cell, but sets the name.
            super.commitEdit(text);
            final FeatureBehavior behavior = peekRowItem();
            behavior.setName(text);
            FeatureBehaviorTableWrap.this.runUpdateTask(behavior);
        }
    }

    /**
     * Import task for XML file
     **/
    private class ImportTask extends BlockerTask {

        /* Private Definition ---------------------------------------------------- */

        private final File file;
        /**
         * True skips the per-file "already contains" question and imports directly.
         */
        private boolean overwrite;

        /* Implementation -------------------------------------------------------- */

        private ImportTask(final File file, boolean overwrite) {
            this.file = file;
            this.overwrite = overwrite;
        }

        /**
         * Updates the stored feature if the library already contains the same feature, and adds it
         * otherwise. Errors are only logged, and the reload, table update, sync without update
         * effects and filter reset run even after a failure.
         */
        private void performImport(FeatureBehavior behavior){
            try {
                if (abstractApp.accessFeatureBehaviorLibrary().containsSameFeature(behavior))
                    abstractApp.accessFeatureBehaviorLibrary().updateInStorage(behavior);
                else
                    abstractApp.accessFeatureBehaviorLibrary().addToStorage(behavior);
            } catch (UserVisibleException | IOException | XMLException e) {
                e.printStackTrace();
                lg.error(e);
            }
            abstractApp.accessFeatureBehaviorLibrary().reloadFromStorage();
            updateTable(abstractApp.accessFeatureBehaviorLibrary().getFeatureBehaviorList(typeFilter));
            abstractApp.accessFeatureBehaviorLibrary().syncAllWithoutUpdateEffects();
            peekFilter().reset();
        }

        @Override
        protected void performTask() {
            // The whole import runs through JFXThread.runSafe because it may show a confirmation
            // dialog.
            JFXThread.runSafe(() -> {
                try {
                    FeatureBehavior behavior = abstractApp.accessFeatureBehaviorLibrary().importFromXML(file);
                    // Only a clash with overwrite false asks the user. Answering no skips this
                    // file without changing storage or the table.
                    if (abstractApp.accessFeatureBehaviorLibrary().containsSameFeature(behavior) && !overwrite) {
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

    /**
     * Multicopy task
     **/
    private class CloneTask extends BlockerTask {

        /* Private Definition ---------------------------------------------------- */

        private final List<FeatureBehavior> selected;

        /* Implementation -------------------------------------------------------- */

        private CloneTask(final List<FeatureBehavior> selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            try {
                // Copies one behavior at a time. A UserVisibleException stops the loop, skips the
                // reload, and is only logged.
                for (FeatureBehavior featureBehavior : selected) {
                    abstractApp.accessFeatureBehaviorLibrary().copyInStorage(featureBehavior);
                }
                // Reloads and refreshes only after all copies, then resets the filter so the new
                // rows are not hidden.
                abstractApp.accessFeatureBehaviorLibrary().reloadFromStorage();
                updateTable(abstractApp.accessFeatureBehaviorLibrary().getFeatureBehaviorList(typeFilter));
                peekFilter().reset();
            } catch (UserVisibleException e) {
                lg.error(e);
            }
        }

    }

    /**
     * Create task
     **/
    private class CreateTask extends BlockerTask {

        /* Implementation -------------------------------------------------------- */

        private CreateTask() {
        }

        @Override
        protected void performTask() {
            try {
                // Creates the behavior for typeFilter, reloads, updates the table, and resets the
                // filter so the new entry is visible.
                abstractApp.accessFeatureBehaviorLibrary().createFeatureBehaviorInStorage(typeFilter);
                abstractApp.accessFeatureBehaviorLibrary().reloadFromStorage();
                updateTable(abstractApp.accessFeatureBehaviorLibrary().getFeatureBehaviorList(typeFilter));
                peekFilter().reset();
            } catch (UserVisibleException e) {
                lg.error(e);
            }
        }

    }

    /**
     * Enable multi task
     **/
    private class EnableTask extends BlockerTask {

        /* Private Definition ---------------------------------------------------- */

        private final List<FeatureBehavior> selected;

        /* Implementation -------------------------------------------------------- */

        private EnableTask(final List<FeatureBehavior> selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            try {
                // Passes the whole selection in one call, then reloads and updates the table
                // before syncing without update effects. An XML or IO failure skips every later
                // step and is only logged.
                abstractApp.accessFeatureBehaviorLibrary().toggleEnableInStorage(selected);
                abstractApp.accessFeatureBehaviorLibrary().reloadFromStorage();
                updateTable(abstractApp.accessFeatureBehaviorLibrary().getFeatureBehaviorList(typeFilter));
                abstractApp.accessFeatureBehaviorLibrary().syncAllWithoutUpdateEffects();
            } catch (XMLException | IOException e) {
                lg.error(e);
            }
        }

    }

    /**
     * Delete multi task
     **/
    private class DeleteTask extends BlockerTask {

        /* Private Definition ---------------------------------------------------- */

        private final List<FeatureBehavior> selected;

        /* Implementation -------------------------------------------------------- */

        private DeleteTask(final List<FeatureBehavior> selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            try {
                // Deletes the whole selection in one call, then reloads, updates the table and
                // syncs without update effects. A failure skips every later step and is only
                // logged.
                abstractApp.accessFeatureBehaviorLibrary().deleteFromStorage(selected);
                abstractApp.accessFeatureBehaviorLibrary().reloadFromStorage();
                updateTable(abstractApp.accessFeatureBehaviorLibrary().getFeatureBehaviorList(typeFilter));
                abstractApp.accessFeatureBehaviorLibrary().syncAllWithoutUpdateEffects();
            } catch (XMLException | IOException e) {
                lg.error(e);
            }
        }

    }

    /**
     * Sync all creatures with whole library
     **/
    private class SyncAllTask extends BlockerTask {

        /* Implementation -------------------------------------------------------- */

        private SyncAllTask() {
        }

        @Override
        protected void performTask() {
            // Pushes every feature in the library to creatures and leaves the table unchanged.
            abstractApp.accessFeatureBehaviorLibrary().forcePushForAllFeatures();
        }

    }

    /**
     * Update task for selected feature
     **/
    private class UpdateTask extends BlockerTask {

        /* Private Definition ---------------------------------------------------- */

        private final FeatureBehavior selected;

        /* Implementation -------------------------------------------------------- */

        private UpdateTask(final FeatureBehavior selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            try {
                // Saves the behavior, then reloads and refreshes the table. On failure the reload
                // is skipped, so the table keeps the edited in-memory values.
                abstractApp.accessFeatureBehaviorLibrary().updateInStorage(selected);
                abstractApp.accessFeatureBehaviorLibrary().reloadFromStorage();
                updateTable(abstractApp.accessFeatureBehaviorLibrary().getFeatureBehaviorList(typeFilter));
            } catch (IOException | XMLException e) {
                e.printStackTrace();
                lg.error(e);
                // The warning is sent to the FX thread through runSafe because this task may be
                // running on another thread.
                JFXThread.runSafe(() -> JFXDialog.warn(peekNode(), "Feature could not be saved!"));
            }
        }

    }

    /**
     * Init task
     **/
    private class InitTask extends BlockerTask {

        private InitTask() {
        }

        @Override
        protected void performTask() {
            // Fills the table without reloading storage first, unlike RefreshTask.
            updateTable(abstractApp.accessFeatureBehaviorLibrary().getFeatureBehaviorList(typeFilter));
        }

    }

    /**
     * Refresh task
     **/
    private class RefreshTask extends BlockerTask {

        private RefreshTask() {

        }

        @Override
        protected void performTask() {
            // Reloads from storage, then fills the table with getFeatureBehaviorList(typeFilter)
            // as the other tasks do.
            abstractApp.accessFeatureBehaviorLibrary().reloadFromStorage();
            updateTable(abstractApp.accessFeatureBehaviorLibrary().getFeatureBehaviorList(typeFilter));
        }

    }

}
