/*
 * Shows a JavaFX table of scripts from the application's script library, with columns for
 * validity, enabled state, name, source, product, encryption lock and an edit button, plus a strip
 * of action buttons below. Each user action becomes a BlockerTask bound to the BlockerRegion that
 * buildNode wraps around the view. Each task calls the library reached through
 * accessScriptLibrary(), then reloads every script from storage and replaces the unfiltered item
 * list through updateTable(List). Editor windows opened from a row report edited scripts back
 * through update(Object), which saves them with an UpdateTask. buildNode must run before the
 * task-starting methods, because it creates _blocker.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.script;

import com.ralvavia.jfx.node.table.LoseFocusCommitTextCell;
import com.ralvavia.jfx.node.table.NodeTableCell;
import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.BlockableFilteredTableWrap;
import com.ralvavia.temp_extraction.feature.library.ui.fx.FxReplaceableSceneParent;
import com.ralvavia.temp_extraction.feature.library.ui.fx.script.editor.ScriptEditorWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.util.ToFileExporter;
import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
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

@SuppressWarnings("unchecked")
public class ScriptTableWrap extends BlockableFilteredTableWrap<Script> implements TableUpdateRequiredListener {
    private static final Logger lg = Logger.getLogger(ScriptTableWrap.class);
    /**
     * Static list of three slots shared by every instance and refilled on each
     * resolveFilterMatchers call, so a returned list only holds one script's values until the next
     * call.
     */
    private static final List<String> _matches = FilteredTableWrap.buildReusableMatches(3);

    protected DM abstractApp;
    protected FxReplaceableSceneParent parent;
    /**
     * Set when a script is opened by double-click or by the edit button, and cleared by
     * runRefreshTask.
     */
    protected Script currentEditing;
    // Row indices that currently have an editor window open
    private Set<Integer> linesLockedByEditor;

    /**
     * The given items are copied into a new observable list for the superclass; no row starts out
     * locked by an editor.
     */
    public ScriptTableWrap(DM app, List<Script> items, FxReplaceableSceneParent featureLibrary) {
        super(FXCollections.observableArrayList(items));
        this.abstractApp = app;
        parent = featureLibrary;
        linesLockedByEditor = new HashSet<>();
    }

    @Override
    protected List<String> resolveFilterMatchers(Script item) {
        // Slot 0 holds the name, slot 1 the product and slot 2 the source, so the filter text is
        // matched against these three fields.
        _matches.set(0, item.getName());
        _matches.set(1, item.getProduct());
        _matches.set(2, item.getSource());
        return _matches;
    }

    @Override
    protected void trigger(Script item) {
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected void configureTable(TableView<Script> table) {
        TableColumn<Script, String> nameColumn = createNameColumn();
        TableColumn<Script, String> sourceColumn = createSourceColumn();
        TableColumn<Script, String> productColumn = createProductColumn();

        ObservableList<TableColumn<Script, ?>> columns = table.getColumns();
        // The order of these adds sets the left-to-right column order: valid, enabled, name,
        // source, product, lock, edit.
        columns.add(buildValidColumn());
        columns.add(buildEnabledColumn());
        columns.add(nameColumn);
        columns.add(sourceColumn);
        columns.add(productColumn);
        columns.add(buildLockColumn());
        columns.add(flowColumn());

        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        table.setEditable(true);
        // A double-click on a selected row opens that script's editor through runFlow, keyed by
        // the selected index; a single click or a click with nothing selected does nothing.
        table.setOnMouseClicked(t -> {
            Script behavior = table.getSelectionModel().getSelectedItem();
            if (t.getClickCount() == 2 && behavior != null) {
                currentEditing = behavior;
                runFlow(table.getSelectionModel().getSelectedIndex(), behavior);
            }
        });
    }

    protected TableColumn flowColumn() {
        TableColumn<Script, Boolean> col = createBooleanImageColumnTemplate();
        // The value is always true, so FlowCell leaves the edit button enabled on every row.
        col.setCellValueFactory(cellData -> new ReadOnlyBooleanWrapper(true));
        col.setCellFactory(column -> {
            return new FlowCell();
        });
        return col;
    }

    /**
     * Shared template for the narrow icon columns, fixed at 18 pixels by equal min and max width.
     */
    protected TableColumn<Script, Boolean> createBooleanImageColumnTemplate() {
        TableColumn<Script, Boolean> col = new TableColumn<>();
        col.setMinWidth(18);
        col.setMaxWidth(18);
        return col;
    }

    protected TableColumn buildEnabledColumn() {
        TableColumn<Script, Boolean> col = createBooleanImageColumnTemplate();
        col.setCellValueFactory(cellData -> new ReadOnlyBooleanWrapper(cellData.getValue().isEnabled()));
        col.setCellFactory(column -> {
            return new EnabledCell();
        });
        return col;
    }

    protected TableColumn buildValidColumn() {
        // Fixed at 10 pixels, narrower than the icon columns, since it only shows a coloured
        // marker from isValid().
        TableColumn<Script, Boolean> col = new TableColumn<>();
        col.setMinWidth(10);
        col.setMaxWidth(10);
        col.setCellValueFactory(cellData -> new ReadOnlyBooleanWrapper(cellData.getValue().isValid()));
        col.setCellFactory(column -> {
            return new ValidCell();
        });
        return col;
    }

    protected TableColumn buildLockColumn() {
        TableColumn<Script, Boolean> col = createBooleanImageColumnTemplate();
        // The value is isEncrypted(), so LockedCell shows the lock icon only for encrypted
        // scripts.
        col.setCellValueFactory(cellData -> new ReadOnlyBooleanWrapper(cellData.getValue().isEncrypted()));
        col.setCellFactory(column -> {
            return new LockedCell();
        });
        return col;
    }

    protected TableColumn<Script, String> createSourceColumn() {
        TableColumn<Script, String> colGroup = new TableColumn<>("Source");
        // The cell value is a fresh read-only wrapper each time, so the cell shows the script's
        // source as it was when the cell was last updated.
        colGroup.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getSource()));
        colGroup.setEditable(false);
        colGroup.setCellFactory(column -> {
            return new AutocommitFeatureGroup();
        });
        return colGroup;
    }

    protected TableColumn<Script, String> createProductColumn() {
        TableColumn<Script, String> colGroup = new TableColumn<>("Product");
        colGroup.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getProduct()));
        colGroup.setEditable(false);
        colGroup.setCellFactory(column -> {
            return new AutocommitFeatureGroup();
        });
        return colGroup;
    }

    protected TableColumn<Script, String> createNameColumn() {
        TableColumn<Script, String> colName = new TableColumn<>("Name");
        // The name column is read-only at column level; AutocommitFeatureName supplies its cells.
        colName.setCellValueFactory(cellData -> new ReadOnlyStringWrapper(cellData.getValue().getName()));
        colName.setEditable(false);
        colName.setCellFactory(column -> {
            return new AutocommitFeatureName();
        });
        return colName;
    }

    protected boolean checkIsSelected(List behaviors) {
        // A null or empty selection shows a warning and returns false, so the calling button
        // starts no task.
        if (behaviors == null || behaviors.isEmpty()) {
            JFXDialog.warn(peekNode(), "Select at least one element in table!");
            return false;
        } else return true;
    }

    @Override
    protected Node buildBottom() {
        // Buttons appear in the strip in argument order: Create, Enable/Disable, Export, Import,
        // Copy, Delete.
        FlowPane buttonsPane = JFXLAF.Pn.buttonStrip(
                createCreateButton(),
                createEnableButton(),
                createExportButton(),
                createImportButton(),
                createCopyButton(),
                createDeleteButton()
        );

        buttonsPane.setId("feature_lib_bottom_buttons_flowpane");
        return buttonsPane;
    }

    protected Button createDeleteButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setText("Delete");
        button.setId("feature_lib_del_button");
        button.setOnAction((event) -> {
            // The selection model's list goes to the task as it is, after a check that at least
            // one row is selected and a confirmation in runDeleteTask.
            List<Script> behaviors = peekTable().getSelectionModel().getSelectedItems();
            if (checkIsSelected(behaviors))
                runDeleteTask(behaviors);
        });
        return button;
    }

    protected Button createCopyButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setText("Copy");
        button.setId("script_lib_copy_button");
        button.setOnAction((event) -> {
            List<Script> scripts = peekTable().getSelectionModel().getSelectedItems();
            if (checkIsSelected(scripts))
                runCloneTask(scripts);
        });
        return button;
    }

    protected Button createEnableButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setText("Enable/Disable");
        button.setId("feature_lib_del_button");
        button.setOnAction((event) -> {
            List<Script> behaviors = peekTable().getSelectionModel().getSelectedItems();
            if (checkIsSelected(behaviors))
                runEnableTask(behaviors);
        });
        return button;
    }

    protected Button createImportButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setText("Import");
        button.setId("feature_lib_import_button");
        button.setOnAction((event) -> {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Select file(s) to import");
            fileChooser.getExtensionFilters().addAll(
                    new FileChooser.ExtensionFilter("XML Files", "*.xml"),
                    new FileChooser.ExtensionFilter("All Files", "*.*"));
            // Returns null when the chooser is cancelled, in which case no import starts.
            List<File> selectedFiles = fileChooser.showOpenMultipleDialog(button.getScene().getWindow());
            if (selectedFiles != null)
                runImportTask(selectedFiles);
        });
        return button;
    }

    protected Button createCreateButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_create_button");
        button.setText("Create");
        button.setOnAction(event -> runCreateTask());
        return button;
    }

    protected Button createExportButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setId("script_lib_export_button");
        button.setText("Export");
        button.setOnAction((event) -> {
            if (checkIsSelected(_table.getSelectionModel().getSelectedItems())) {
                ToFileExporter<Script> fileExporter = new ToFileExporter<>(button.getScene().getWindow(), abstractApp.accessScriptLibrary());
                // Export runs directly in the handler rather than as a blocker task; a
                // UserVisibleException from it is shown to the user as a warning.
                try {
                    fileExporter.runExport(_table.getSelectionModel().getSelectedItems());
                } catch (UserVisibleException e) {
                    JFXDialog.warn(peekNode(), e.getMessage());
                }
            } else
                JFXDialog.warn(this.peekNode(), "Locked Feature may not be exported. \nPlease deselect any features that are locked and try again.");
        });
        return button;
    }

    @Override
    protected final Node buildNode() {
        // Builds the table, then wraps it with the filter box above and the button strip below
        // inside a BorderPane.
        _table = new TableView<>();
        _table.setId("feature_lib_table");
        configureTable(_table);

        _table.setItems(FXCollections.observableArrayList(_unfilteredItems));
        // Any later change to the unfiltered list, such as the setAll in updateTable(List),
        // refreshes the displayed rows.
        _unfilteredItems.addListener((ListChangeListener<Script>) c -> {
            lg.trace("Change to _unfilteredItems");
            updateTable();
        });

        BorderPane area = new BorderPane(_table);
        area.setId("feature_lib_main_border_panel");
        area.setTop(buildFilterHBox());
        area.setBottom(buildBottom());

        // Every task is bound to this region, which wraps the whole view and is the node handed
        // back to the caller.
        _blocker = new BlockerRegion(area);
        // Deferred with runSafeLater so the first load from storage starts after buildNode has
        // returned its node.
        JFXThread.runSafeLater(() -> _blocker.bindTo(new InitTask()));
        return _blocker;
    }

    protected Node buildFilterHBox() {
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
        // Before buildNode has run there is no blocker, so only currentEditing is cleared.
        if (_blocker != null)
            _blocker.bindTo(new RefreshTask());
        currentEditing = null;
    }


    @JFXThreadSafe
    private void updateTable(List<Script> scripts) {
        // Tasks call this from their work; the list change, the table refresh and the invalidation
        // notice all run inside JFXThread.runSafe, in that order, so listeners are told only after
        // the rows are replaced.
        JFXThread.runSafe(() -> {
            peekUnfilteredItems().setAll(scripts);
            updateTable();
            notifyInvalidationListeners();
        });
    }

    /**
     * Each task-starting method below binds a new task to _blocker, which buildNode must already
     * have created.
     */
    private void runUpdateTask(Script script) {
        _blocker.bindTo(new UpdateTask(script));
    }

    private void runCreateTask() {
        _blocker.bindTo(new CreateTask());
    }

    private void runCloneTask(List<Script> scripts) {
        _blocker.bindTo(new CloneTask(scripts));
    }

    private void runEnableTask(List<Script> products) {
        // Asks for confirmation first; declining starts no task.
        if (JFXDialog.confirm(peekNode(), "Enable/Disable selected features"))
            _blocker.bindTo(new EnableTask(products));
    }

    private void runDeleteTask(List<Script> products) {
        if (JFXDialog.confirm(peekNode(), "Delete selected features"))
            _blocker.bindTo(new DeleteTask(products));
    }

    private void runImportTask(File file, boolean overwrite) {
        _blocker.bindTo(new ImportTask(file, overwrite));
    }

    private void runImportTask(List<File> file) {
        // One answer covers all chosen files: each file gets its own ImportTask carrying the same
        // overwrite flag. For example, choosing three files and answering yes binds three tasks,
        // each with overwrite true.
        if (JFXDialog.confirm(peekNode(), "Do you wish to overwrite existing Features?"))
            file.forEach(f -> runImportTask(f, true));
        else
            file.forEach(f -> runImportTask(f, false));
    }

    private void runFlow(Integer index, Script script) {
        // Only one editor may be open per row index. Example: opening row 3 adds 3 to the set, a
        // second open of row 3 does nothing, and hiding that editor's stage removes 3 again.
        if (!linesLockedByEditor.contains(index)) {
            linesLockedByEditor.add(index);

            ScriptEditorWindow editorWindow = new ScriptEditorWindow(script, abstractApp, true);
            // The editor gets this table as its listener, so scripts it passes back reach
            // update(Object) and are saved.
            editorWindow.addListener(this);
            editorWindow.build();
            editorWindow.getStage().setOnHiding(event -> linesLockedByEditor.remove(index));
        }
    }

    @Override
    public void update(Object o) {
        // Only Script arguments start a save; anything else is ignored.
        if (o instanceof Script)
            runUpdateTask((Script) o);
    }

    @SuppressWarnings("rawtypes")
    private class LockedCell extends NodeTableCell<Script, Boolean> {
        private Label imageView = JFXLAF.ImgLabel.lock();

        public LockedCell() {
        }

        protected final Script peek() {
            return peekFilteredItem(getIndex());
        }

        @Override
        protected Node prepGraphic(Boolean item) {
            if (item) {
                return imageView;
            } else return null;
        }

        @Override
        protected void releaseGraphic() {
        }
    }

    @SuppressWarnings("rawtypes")
    private class FlowCell extends NodeTableCell<Script, Boolean> {
        /**
         * Each cell keeps one edit button and reuses it whenever the cell is reused for another
         * row.
         */
        protected Button _button = JFXLAF.Bttn.icon("edit");

        public FlowCell() {
        }

        protected final Script peek() {
            return peekFilteredItem(getIndex());
        }

        protected EventHandler<ActionEvent> peekHandler() {
            // The handler reads getIndex() and peek() when clicked, not when created, so it acts
            // on the row the cell shows at that moment.
            return event -> {
                currentEditing = peek();
                Integer index = getIndex();
                runFlow(index, peek());
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Node prepGraphic(Boolean item) {
            _button.setDisable(!item);
            // The action is set again on each prepGraphic call and only delegates to a new handler
            // from peekHandler.
            _button.setOnAction(event -> peekHandler().handle(event));
            return _button;
        }

        @Override
        protected void releaseGraphic() {
        }
    }

    @SuppressWarnings("rawtypes")
    private class ValidCell extends NodeTableCell<Script, Boolean> {
        /**
         * A blank label whose colour comes entirely from the style class that switchStyle sets.
         */
        protected Label _button = new Label("  ");

        public ValidCell() {
        }

        protected final Script peek() {
            return peekFilteredItem(getIndex());
        }

        private void switchStyle(Boolean enabled) {
            // All style classes are cleared first, so a reused cell never keeps the other row's
            // colour: true gives cell-green, false gives cell-red.
            _button.getStyleClass().clear();
            if (enabled) {
                _button.getStyleClass().add("cell-green");
            } else {
                _button.getStyleClass().add("cell-red");
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Node prepGraphic(Boolean item) {
            switchStyle(item);
            return _button;
        }

        @Override
        protected void releaseGraphic() {
        }
    }

    @SuppressWarnings("rawtypes")
    private class EnabledCell extends NodeTableCell<Script, Boolean> {
        /**
         * Clicking this button flips the row's enabled flag; its style class shows the current
         * state.
         */
        protected Button _button = new Button();

        public EnabledCell() {
        }

        protected final Script peek() {
            return peekFilteredItem(getIndex());
        }

        protected EventHandler<ActionEvent> peekHandler() {
            return (event) -> {
                Script peek = peek();
                // A script is toggled only if the library validates it; otherwise an info dialog
                // is shown and nothing changes.
                if (abstractApp.accessScriptLibrary().validate(peek)) {
                    // The flag is flipped on the in-memory script first, then runUpdateTask saves
                    // it and reloads the table.
                    peek().setEnabled(!peek().isEnabled());
                    runUpdateTask(peek());
                } else JFXDialog.info(_button,"Script should be valid!");
            };
        }

        private void switchStyle(Boolean enabled) {
            // Style classes are cleared before one is added, so enabled and disabled styles never
            // stack on a reused cell.
            _button.getStyleClass().clear();
            if (enabled) {
                _button.getStyleClass().add("button-feature-enabled");
            } else {
                _button.getStyleClass().add("button-feature-disabled");
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Node prepGraphic(Boolean item) {
            _button.setOnAction(event -> peekHandler().handle(event));
            switchStyle(item);
            return _button;
        }

        @Override
        protected void releaseGraphic() {
        }
    }

    @SuppressWarnings("unchecked")
    private class AutocommitFeatureGroup extends LoseFocusCommitTextCell<Script> {
        @Override
        public void commitEdit(String text) {
            super.commitEdit(text);
            // The row item is read after super.commitEdit, then changed in place before being
            // saved.
            Script behavior = peekRowItem();
            behavior.setSource(text);
            runUpdateTask(behavior);
        }
    }

    /**
     * Same as AutocommitFeatureGroup, but the committed text becomes the script's name.
     */
    private class AutocommitFeatureName extends LoseFocusCommitTextCell<Script> {
        @Override
        public void commitEdit(String text) {
            super.commitEdit(text);
            Script script = peekRowItem();
            script.setName(text);
            runUpdateTask(script);
        }
    }

    /**
     * Imports one file; the overwrite flag decides whether an existing matching script is replaced
     * without asking.
     */
    private class ImportTask extends BlockerTask {
        private final File file;
        private boolean overwrite;

        private ImportTask(File file, boolean overwrite) {
            this.file = file;
            this.overwrite = overwrite;
        }

        private void performImport(Script script) {
            try {
                // A script the library already holds in the same form is updated in storage;
                // otherwise it is added as new.
                if (abstractApp.accessScriptLibrary().containsSameScript(script))
                    abstractApp.accessScriptLibrary().updateInStorage(script);
                else abstractApp.accessScriptLibrary().addToStorage(script);
            } catch (UserVisibleException | IOException | XMLException e) {
                // Storage errors are only printed and logged; the table is still reloaded and the
                // filter reset, so the view shows what storage holds.
                e.printStackTrace();
                lg.error(e);
            }
            updateTable(abstractApp.accessScriptLibrary().reloadFromStorage());
            // Resetting the filter makes an imported script visible even if the current filter
            // text would hide it.
            peekFilter().reset();
        }

        @Override
        protected void performTask() {
            // The whole import runs through JFXThread.runSafe, which also covers the confirmation
            // dialog it may show.
            JFXThread.runSafe(() -> {
                try {
                    Script script = abstractApp.accessScriptLibrary().importFromXML(file);
                    // Asks per file only when a matching script exists and overwrite is false;
                    // with overwrite true, performImport updates the existing one without asking.
                    if (abstractApp.accessScriptLibrary().containsSameScript(script) && !overwrite) {
                        if (JFXDialog.confirm(peekNode(), "Library already contains same feature! Overwrite?"))
                            performImport(script);
                    } else performImport(script);
                } catch (UserVisibleException e) {
                    lg.error(e);
                    e.printStackTrace();
                }
            });
        }
    }

    private class CloneTask extends BlockerTask {
        private final List<Script> selected;

        private CloneTask(List<Script> selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            try {
                // Copies are made one at a time; if one fails the catch is reached, the remaining
                // scripts are not copied and the table is not reloaded.
                for (Script script : selected)
                    abstractApp.accessScriptLibrary().copyInStorage(script);
                // One reload after all copies, then a filter reset so the new copies are visible.
                updateTable(abstractApp.accessScriptLibrary().reloadFromStorage());
                peekFilter().reset();
            } catch (UserVisibleException e) {
                lg.error(e);
            }
        }
    }

    private class CreateTask extends BlockerTask {
        @Override
        protected void performTask() {
            try {
                // Creates one script in storage, then reloads and resets the filter so it appears
                // in the table.
                abstractApp.accessScriptLibrary().createInStorage();
                updateTable(abstractApp.accessScriptLibrary().reloadFromStorage());
                peekFilter().reset();
            } catch (UserVisibleException e) {
                lg.error(e);
            }
        }
    }

    private class EnableTask extends BlockerTask {
        private final List<Script> selected;

        private EnableTask(List<Script> selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            // All selected scripts are toggled in a single library call; this task catches no
            // exceptions and leaves the filter as it is.
            abstractApp.accessScriptLibrary().toggleEnableInStorage(selected);
            updateTable(abstractApp.accessScriptLibrary().reloadFromStorage());
        }
    }

    private class DeleteTask extends BlockerTask {
        private final List<Script> selected;

        private DeleteTask(List<Script> selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            try {
                // Deletes the whole selection in one call; on an XML or IO failure the error is
                // only logged and the table is not reloaded.
                abstractApp.accessScriptLibrary().deleteFromStorage(selected);
                updateTable(abstractApp.accessScriptLibrary().reloadFromStorage());
            } catch (XMLException | IOException e) {
                lg.error(e);
            }
        }
    }

    private class UpdateTask extends BlockerTask {
        private final Script selected;

        private UpdateTask(Script selected) {
            this.selected = selected;
        }

        @Override
        protected void performTask() {
            // The table is reloaded from storage either way, so after a failed save it shows what
            // storage still holds.
            try {
                abstractApp.accessScriptLibrary().updateInStorage(selected);
                updateTable(abstractApp.accessScriptLibrary().reloadFromStorage());
            } catch (IOException | XMLException e) {
                e.printStackTrace();
                lg.error(e);
                updateTable(abstractApp.accessScriptLibrary().reloadFromStorage());
                // The warning is shown through JFXThread.runSafe, and includes the exception
                // message.
                JFXThread.runSafe(() -> JFXDialog.warn(peekNode(), "Script could not be saved: " + e.getMessage()));
            }
        }
    }

    private class InitTask extends BlockerTask {
        @Override
        protected void performTask() {
            // First load after buildNode; it replaces the initial rows with everything storage
            // holds.
            updateTable(abstractApp.accessScriptLibrary().reloadFromStorage());
        }
    }

    private class RefreshTask extends BlockerTask {
        @Override
        protected void performTask() {
            // Same reload as InitTask, started by runRefreshTask when the blocker exists.
            updateTable(abstractApp.accessScriptLibrary().reloadFromStorage());
        }
    }
}
