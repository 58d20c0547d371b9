/*
 * Shows the application's "Item" triggers in a filterable JavaFX table and runs each library
 * operation on them (create, copy, delete, import, export, sync, field edits) as a task bound to a
 * BlockerRegion that wraps the whole view. buildNode assembles the table, filter bar and button
 * strip, then schedules a RefreshTask that reloads the library from storage and pushes the "Item"
 * triggers into the unfiltered list, whose change listener refreshes the visible rows. Every
 * change that alters storage (except import and sync) binds its own task first and a RefreshTask
 * after it. Editing opens a pool editor window that reports saved triggers back through
 * update(Object), and single clicks keep the selection that drag-and-drop and the owning console
 * read.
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
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.item.ItemTemplateTransferable;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;
import com.sengent.jadvanced.dnd.DnDDragAdapter;

import java.awt.datatransfer.Transferable;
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
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.FileChooser;

import org.apache.log4j.Logger;

/**
 * Cell classes below resolve their row with peekFilteredItem(getIndex()), so indexes refer to the
 * filtered list the table shows, not to the unfiltered library list.
 */
public class ItemTriggerTableWrap extends BlockableFilteredTableWrap<FeatureTrigger> implements TableUpdateRequiredListener {

    private static final Logger lg = Logger.getLogger(ItemTriggerTableWrap.class);

    /**
     * One list shared by every instance; resolveFilterMatchers overwrites slots 0 to 2 on each
     * call, so the caller must read the returned values before asking for the next item.
     */
    private static final List<String> _matches = FilteredTableWrap.buildReusableMatches(3);

    private final ImageProvider _imgProvider;

    private AbstractApp abstractApp;
    private FxReplaceableSceneParent parent;

    /**
     * The trigger most recently opened for editing; runRefreshTask clears it because a reload
     * replaces the row objects.
     */
    private FeatureTrigger currentEditing;
    /**
     * Refers to this object, used where the enclosing instance's node is needed to find the owner
     * window for the sync dialog.
     */
    private ItemTriggerTableWrap instance;

    /**
     * Row indexes whose pool editor window is currently open; an index is added when the window
     * opens and removed when it hides, so one row never has two editors at once.
     */
    private Set<Integer> linesLockedByEditor;
    private Node node;

    /**
     * Set to a new empty list on every click and, on a single click with a selection, to the
     * selection model's live selected-items list, so it follows later selection changes until the
     * next click.
     */
    private List<FeatureTrigger> selected;
    private ItemTemplate drop;
    private DnDDragAdapter adapter;

    /**
     * The incoming list is copied into a new observable list, so later changes to the caller's
     * list do not reach the table; the drag adapter is built here so it exists before any drag
     * starts.
     */
    public ItemTriggerTableWrap(AbstractApp app, List<FeatureTrigger> items, FxReplaceableSceneParent featureLibrary) {
        super(FXCollections.observableArrayList(items));
        this.abstractApp = app;
        this.parent = featureLibrary;
        this.instance = this;
        this.linesLockedByEditor = new HashSet<>();
        this._imgProvider = app.accessImageProvider();
        this.adapter = buildDnDDragAdapter();
    }

    @Override
    protected List<String> resolveFilterMatchers(FeatureTrigger item) {
        // Slot order name, source, product is what the inherited filter text is matched against,
        // so a search hits any of the three fields.
        ItemTriggerTableWrap._matches.set(0, item.getName());
        ItemTriggerTableWrap._matches.set(1, item.getSource());
        ItemTriggerTableWrap._matches.set(2, item.getProduct());
        return ItemTriggerTableWrap._matches;
    }

    @Override
    protected void trigger(FeatureTrigger item) {
    }


    @Override
    protected void configureTable(TableView<FeatureTrigger> table) {
        // Columns are appended in display order: name, weight, quantity, source, product, then the
        // three 18-pixel icon columns for lock, sync and edit.
        ObservableList<TableColumn<FeatureTrigger, ?>> columns = table.getColumns();

        columns.add(createNameColumn());
        columns.add(createWeightColumn());
        columns.add(createQuantityColumn());
        columns.add(createSourceColumn());
        columns.add(createProductColumn());
        columns.add(buildLockColumn());
        columns.add(buildSyncColumn());
        columns.add(editFeatureTriggerColumn());

        // Constrained resizing shares the table width among the columns, and multiple selection is
        // what lets delete, copy, export and drag act on several rows at once.
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        table.setEditable(true);

        JFXThread.runSafe(() -> {


        });
        // selected is reset before the click count is examined, so a click of any other count, or
        // with no selected row, leaves it empty and drag-and-drop then carries nothing.
        table.setOnMouseClicked(event -> {
            FeatureTrigger trigger = table.getSelectionModel().getSelectedItem();
            selected = new ArrayList<>();
            // A double click opens the editor for the selected row, passing its index so runEdit
            // can refuse a second editor on that same row.
            if (event.getClickCount() == 2 && trigger != null) {
                currentEditing = trigger;
                JFXThread.runSafe(() -> {
                    runEdit(trigger, table.getSelectionModel().getSelectedIndex());

                });
            } else if (event.getClickCount() == 1 && trigger != null) {

                // getSelectedItems returns the live selection list, so selected keeps tracking the
                // selection rather than holding a snapshot.
                selected = table.getSelectionModel().getSelectedItems();
                if (selected != null && !selected.isEmpty()) {
                    for (FeatureTrigger item : selected) {
                        ItemTemplate itemTemplate = new ItemTemplate();
                        if (item.getTriggerType().equals("Item")) {
                            itemTemplate = (ItemTemplate) item;
                        }
                    }
                }
                ((Console_ItemsLibrary) this.parent).setSelected(this.getSelected());
            }
        });

    }

    /**
     * The cell value is isEncrypted(), and LockedCell draws the lock label only when that value is
     * true.
     */
    protected TableColumn buildLockColumn() {
        TableColumn<FeatureTrigger, Boolean> col = createBooleanImageColumnTemplate();

        col.setCellValueFactory(param -> new ReadOnlyBooleanWrapper(param.getValue().isEncrypted()));
        col.setCellFactory(column -> new LockedCell());

        return col;
    }

    /**
     * Builds a fresh list on each call by casting every stored selected trigger to ItemTemplate; a
     * selected trigger that is not an ItemTemplate throws ClassCastException, and an empty or null
     * selection gives an empty list.
     */
    public ArrayList<ItemTemplate> getSelected() {
        ArrayList<ItemTemplate> retv = new ArrayList();
        if (this.selected != null && !selected.isEmpty())
            this.selected.forEach(i -> retv.add((ItemTemplate) i));

        return retv;
    }

    /**
     * getTransferable runs when a drag starts and wraps the current selection as ItemTemplates, so
     * the drag payload is whatever selected holds at that moment.
     */
    protected DnDDragAdapter buildDnDDragAdapter() {
        return new DnDDragAdapter() {
            protected Transferable getTransferable() {
                ArrayList<ItemTemplate> selectedItems = new ArrayList<>();
                ItemTriggerTableWrap.this.selected.forEach(i -> selectedItems.add((ItemTemplate) i));
                return new ItemTemplateTransferable(selectedItems);
            }
        };
    }


    /**
     * A row index already in linesLockedByEditor makes this a no-op; for example, double-clicking
     * row 4 twice opens one window, and row 4 can be edited again only after that window hides.
     */
    private void runEdit(FeatureTrigger trigger, Integer index) {
        if (!linesLockedByEditor.contains(index)) {
            linesLockedByEditor.add(index);
            List<Feature> featureList = new ArrayList<>();
            // The editor receives the feature of each cloned behavior from the behavior library,
            // so it works on copies rather than the library's own behavior objects.
            for (FeatureBehavior behavior : abstractApp.accessFeatureBehaviorLibrary().getClonedFeatureBehaviors()) {
                featureList.add(behavior.getFeature());
            }
            List<Pool> localPools = new ArrayList<>();
            AssignAndEditPoolWindow poolWindow = new AssignAndEditPoolWindow(trigger, localPools, featureList, abstractApp, false);

            // Registering this table as a listener is how a save in the pool editor comes back
            // through update(Object) and is written to storage.
            poolWindow.getListeners().add(this);

            poolWindow.build();
            // The hiding handler is attached after build() and is the only place the row index is
            // released from linesLockedByEditor.
            poolWindow.getStage().setOnHiding(ev -> {
                linesLockedByEditor.remove(index);
            });
        }
    }

    /**
     * The cell value is isEditable(), so EditCell disables its button on rows that cannot be
     * edited.
     */
    private TableColumn editFeatureTriggerColumn() {
        TableColumn<FeatureTrigger, Boolean> col = createBooleanImageColumnTemplate();

        col.setCellValueFactory(param -> new ReadOnlyBooleanWrapper(param.getValue().isEditable()));

        col.setCellFactory(column -> new EditCell());
        return col;
    }

    /**
     * Min and max width are both 18, which fixes each icon column at exactly one icon's width
     * under the constrained resize policy.
     */
    private TableColumn<FeatureTrigger, Boolean> createBooleanImageColumnTemplate() {
        TableColumn<FeatureTrigger, Boolean> col = new TableColumn<>();
        col.setMinWidth(18);
        col.setMaxWidth(18);
        return col;
    }

    /**
     * The value is always false, and SyncCell disables its button with that value, so the sync
     * button is enabled on every row.
     */
    private TableColumn<FeatureTrigger, ?> buildSyncColumn() {
        TableColumn<FeatureTrigger, Boolean> col = createBooleanImageColumnTemplate();

        col.setCellValueFactory(param -> new ReadOnlyBooleanWrapper(false));
        col.setCellFactory(column -> new SyncCell());
        return col;
    }


    private TableColumn<FeatureTrigger, String> createNameColumn() {
        TableColumn<FeatureTrigger, String> colName = new TableColumn<>("Name");

        // Each cell value is a fresh read-only wrapper around the current getter result, so the
        // column reflects the trigger's state whenever the cell is refreshed, not a live binding.
        colName.setCellValueFactory(param -> new ReadOnlyStringWrapper(param.getValue().getName()));
        colName.setEditable(false);
        colName.setCellFactory(column -> new AutocommitFeatureTriggerName());
        colName.setMinWidth(200);
        return colName;
    }

    private TableColumn<FeatureTrigger, String> createSourceColumn() {
        TableColumn<FeatureTrigger, String> col = new TableColumn<>("Source");

        col.setCellValueFactory(param -> new ReadOnlyStringWrapper(param.getValue().getSource()));
        col.setEditable(false);
        col.setCellFactory(column -> new AutocommitFeatureTriggerSource());

        return col;
    }

    private TableColumn<FeatureTrigger, String> createProductColumn() {
        TableColumn<FeatureTrigger, String> col = new TableColumn<>("Module/Product");

        col.setCellValueFactory(param -> new ReadOnlyStringWrapper(param.getValue().getProduct()));
        col.setEditable(false);
        col.setCellFactory(column -> new AutocommitFeatureTriggerProduct());

        return col;
    }


    private TableColumn<FeatureTrigger, String> createWeightColumn() {
        TableColumn<FeatureTrigger, String> col = new TableColumn<>("Weight");

        // The row trigger is cast to ItemTemplate and its weight is converted with String.valueOf,
        // so every row must be an ItemTemplate or the cast fails.
        col.setCellValueFactory(param -> new ReadOnlyStringWrapper(String.valueOf(((ItemTemplate) param.getValue()).accessWeight())));
        col.setEditable(false);
        col.setCellFactory(column -> new AutocommitFeatureTriggerWeight());
        col.setMinWidth(80);

        return col;
    }

    private TableColumn<FeatureTrigger, String> createQuantityColumn() {
        TableColumn<FeatureTrigger, String> col = new TableColumn<>("Qty");

        // Quantity is read the same way as weight, through an ItemTemplate cast and
        // String.valueOf.
        col.setCellValueFactory(param -> new ReadOnlyStringWrapper(String.valueOf(((ItemTemplate) param.getValue()).accessQuantity())));
        col.setEditable(false);
        col.setCellFactory(column -> new AutocommitFeatureTriggerQuantity());
        col.setMinWidth(50);

        return col;
    }


    /**
     * Returns true for any non-empty list; for null or empty it shows a warning dialog and returns
     * false, so callers only need to skip their action.
     */
    private boolean checkIsSelected(List triggers) {
        if (triggers != null && !triggers.isEmpty()) {
            return true;
        } else {
            JFXDialog.warn(peekNode(), "Select at least one element in table!");
            return false;
        }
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
                createDeleteButton()
        );
        buttonsPane.setId("feature_lib_bottom_buttons_flowpane");
        return buttonsPane;
    }

    private Button createDeleteButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setText("Delete");
        button.setId("feature_lib_del_button");
        button.setOnAction(event -> {
            // The selection is read when the button is pressed, and runDeleteTask asks for
            // confirmation before anything is removed.
            List<FeatureTrigger> pools = peekTable().getSelectionModel().getSelectedItems();
            if (checkIsSelected(pools))
                runDeleteTask(pools);
        });
        return button;
    }

    private Button createCopyButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setText("Copy");
        button.setId("feature_lib_copy_button");
        button.setOnAction(event -> {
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
            // The owner window is taken from the button's scene, so the dialog is modal to the
            // window that shows this table.
            List<File> selectedFiles = fileChooser.showOpenMultipleDialog(button.getScene().getWindow());
            // null when the dialog was cancelled
            if (selectedFiles != null)
                runImportTask(selectedFiles);
        });
        return button;
    }

    private Button createCreateButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_create_button");
        button.setText("Create");
        button.setOnAction(event -> {
            runCreateTask();
        });
        return button;
    }

    private Button createSyncAllButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_sync_button");
        button.setText("Sync All");
        button.setOnAction(event -> {
            // Sync All is confirmed first, then runs as a blocker task with no refresh bound after
            // it.
            if (JFXDialog.confirm(peekNode(), "Sync all creatures with library ?"))
                _blocker.bindTo(new SyncAllTask());
        });
        return button;
    }

    private Button createExportButton() {
        Button button = JFXLAF.Bttn.icon("common");
        button.setId("feature_lib_export_button");
        button.setText("Export");
        button.setOnAction(event -> {
            // Exporting hands the selected triggers and the trigger library to ToFileExporter; a
            // UserVisibleException from the export is shown to the user as a warning instead of
            // being logged.
            if (checkIsSelected(_table.getSelectionModel().getSelectedItems())) {
                ToFileExporter<FeatureTrigger> fileExporter = new ToFileExporter<>(button.getScene().getWindow(), abstractApp.accessFeatureTriggerLibrary());
                try {
                    fileExporter.runExport(_table.getSelectionModel().getSelectedItems());
                } catch (UserVisibleException e) {
                    JFXDialog.warn(peekNode(), e.getMessage());
                }
            } else {
                JFXDialog.warn(peekNode(), "Locked Feature may not be exported. \nPlease deselect any features that are locked and try again.");
            }
        });
        return button;
    }

    @Override
    protected final Node buildNode() {
        // Builds the table the inherited code works on through _table, and returns the blocker
        // wrapping it, so the blocker, not the table, is what gets placed in the scene.
        _table = new TableView<>();
        _table.setId("feature_lib_table");
        configureTable(_table);
        // The table starts with a copy of the unfiltered items; the listener added next keeps it
        // in step whenever the unfiltered list changes.
        _table.setItems(FXCollections.observableArrayList(_unfilteredItems));

        _unfilteredItems.addListener((ListChangeListener<FeatureTrigger>) c -> {
            lg.trace("Change to _unfilteredItems");
            updateTable();
        });

        BorderPane area = new BorderPane(_table);
        area.setId("feature_lib_main_border_panel");
        area.setTop(buildFilterHBox());
        area.setBottom(buildBottom());

        // _blocker must be set here before any task is bound; runRefreshTask does nothing while it
        // is still null.
        _blocker = new BlockerRegion(area);

        // The first load runs later on the FX thread, after this node has been returned, so the
        // blocker is in place when the refresh task binds to it.
        JFXThread.runSafeLater(() -> {
            _blocker.bindTo(new RefreshTask());
        });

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

        // Letting the filter input grow fills the row's remaining width after the search icon.
        HBox.setHgrow(filterInput, Priority.ALWAYS);

        return filter;
    }


    /**
     * Does nothing before buildNode has created the blocker; otherwise it clears currentEditing
     * and binds a RefreshTask that reloads every trigger from storage.
     */
    public void runRefreshTask() {
        if (_blocker != null) {
            currentEditing = null;
            _blocker.bindTo(new ItemTriggerTableWrap.RefreshTask());
        }
    }

    /**
     * Callable from any thread: replacing the unfiltered items, refreshing the table and notifying
     * invalidation listeners all go through JFXThread.runSafe, in that order, so listeners see the
     * new rows.
     */
    @JFXThreadSafe
    private void updateTable(List<FeatureTrigger> FeatureTriggers) {
        JFXThread.runSafe(() -> {
            peekUnfilteredItems().setAll(FeatureTriggers);
            updateTable();

            notifyInvalidationListeners();
        });
    }

    /**
     * The save task is bound before the refresh task, so the reload that replaces the table rows
     * comes after the write it should reflect.
     */
    private void runUpdateTask(FeatureTrigger FeatureTrigger) {
        _blocker.bindTo(new UpdateTask(FeatureTrigger));
        runRefreshTask();
    }

    private void runCreateTask() {
        _blocker.bindTo(new CreateTask());
        runRefreshTask();
    }

    private void runCloneTask(List<FeatureTrigger> FeatureTriggers) {
        _blocker.bindTo(new CloneTask(FeatureTriggers));
        runRefreshTask();
    }

    private void runDeleteTask(List<FeatureTrigger> FeatureTriggers) {
        if (JFXDialog.confirm(peekNode(), "Delete selected features")) {
            _blocker.bindTo(new DeleteTask(FeatureTriggers));
            runRefreshTask();
        }
    }

    /**
     * One ImportTask is bound per file; no refresh is bound here because performImport refreshes
     * after each trigger it stores.
     */
    private void runImportTask(File file, boolean overwrite) {
        _blocker.bindTo(new ImportTask(file, overwrite));
    }

    /**
     * The overwrite question is asked once for the whole batch; answering no still lets each
     * ImportTask ask again for any file whose trigger is already in the library.
     */
    private void runImportTask(List<File> file) {
        if (JFXDialog.confirm(peekNode(), "Do you wish to overwrite existing Features?")) {
            file.forEach(f -> runImportTask(f, true));
        } else {
            file.forEach(f -> runImportTask(f, false));
        }
    }

    /**
     * Called by a pool editor window this table registered with; objects other than FeatureTrigger
     * are ignored, and a trigger is saved and the table then refreshed.
     */
    @Override
    public void update(Object o) {
        if (o instanceof FeatureTrigger) {
            FeatureTrigger FeatureTriggerBehavior = (FeatureTrigger) o;
            runUpdateTask(FeatureTriggerBehavior);
        }
    }

    private class ImageTableCell<S> extends TableCell<S, Image> {

        public final ImageView imageView = new ImageView();

        ImageTableCell() {
            // GRAPHIC_ONLY makes the cell show only its ImageView and never any text.
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        }

        @Override
        protected void updateItem(Image item, boolean empty) {
            super.updateItem(item, empty);
            if (empty || item == null) {
                imageView.setImage(null);
                setText(null);
                setGraphic(null);
            }
            this.imageView.setImage(item);
            setGraphic(imageView);
        }
    }

    /**
     * Row cell holding a sync button; pressing it opens the creature sync window for that row's
     * trigger.
     */
    private class SyncCell extends NodeTableCell<FeatureTrigger, Boolean> {
        protected Button _button;

        public SyncCell() {
            _button = JFXLAF.Bttn.icon("sync");
        }

        /**
         * Resolves the trigger from the cell's current index when called, so a recycled cell acts
         * on the row it now shows.
         */
        protected final FeatureTrigger peek() {
            return peekFilteredItem(getIndex());
        }

        protected EventHandler<ActionEvent> peekHandler() {
            return event -> {
                FeatureTrigger peeked = peek();
                handleSyncCellCall(peeked);
            };
        }

        @Override
        protected Node prepGraphic(Boolean item) {
            // The handler is set again on every graphic preparation, and it looks up its row only
            // when pressed, so a cell reused for another row syncs that row.
            _button.setDisable(item);
            _button.setOnAction(event -> peekHandler().handle(event));
            return _button;
        }

        @Override
        protected void releaseGraphic() {
        }

    }

    /**
     * Handles the call of the sync cell for this type of table
     *
     * @param peeked the trigger whose creatures are synchronized
     */
    private void handleSyncCellCall(FeatureTrigger peeked) {
        // Finds the creatures that use this trigger and shows them in a window whose owner is
        // found from this table's node; showdAndWait blocks until the user closes it.
        Set<GenericCreatureModel> creatureModels = LibrarySynchronizationTool.findCreaturesWith(peeked, this.abstractApp);
        // The user's choices from the window (selected creatures, whether to update the library
        // and the map) drive the sync, after which changes are broadcast and the rules consoles
        // refreshed; the app must be a DM for these casts.
        SyncCreatureWindowFX window = new SyncCreatureWindowFX(creatureModels, JFXDialog.findWindow(this.instance.peekNode()));
        window.showdAndWait();
        ((DM) this.abstractApp).accessFeatureTriggerLibrary().performSyncSequence(peeked, window.getSelected(), window.isUpdateLib(), window.isUpdateMap());

        ((DM) this.abstractApp).accessFeatureTriggerLibrary().broadcastChanges();
        ((DM) this.abstractApp).refreshRulesConsoles();
    }

    /**
     * Row cell holding an edit button that opens the pool editor for that row.
     */
    private class EditCell extends NodeTableCell<FeatureTrigger, Boolean> {
        protected Button _button;

        public EditCell() {
            _button = JFXLAF.Bttn.icon("edit");
        }

        protected final FeatureTrigger peek() {
            return peekFilteredItem(getIndex());
        }

        protected EventHandler<ActionEvent> peekHandler() {
            return event -> {
                // Editability is checked again at click time; a row that is not editable gets an
                // info dialog instead of an editor.
                if (peek().isEditable()) {
                    currentEditing = peek();
                    // getIndex() is the filtered-list row index, which is also the key runEdit
                    // uses to stop a second editor opening for the same row.
                    runEdit(currentEditing, getIndex());
                } else {
                    JFXDialog.info(this, "This element is locked!");
                }
            };
        }

        @Override
        protected Node prepGraphic(Boolean item) {
            // Disabling the button when the value is false keeps locked rows from being opened
            // from this column.
            _button.setDisable(!item);

            _button.setOnAction(event -> peekHandler().handle(event));
            return _button;
        }

        @Override
        protected void releaseGraphic() {
        }

    }

    /**
     * super.commitEdit runs first, then the new weight is parsed with Float.valueOf; text that is
     * not a number throws NumberFormatException, and the trigger is then neither changed nor
     * saved.
     */
    private class AutocommitFeatureTriggerWeight extends LoseFocusCommitTextCell<FeatureTrigger> {

        @Override
        public void commitEdit(String text) {
            super.commitEdit(text);
            FeatureTrigger trigger = peekRowItem();
            ((ItemTemplate) trigger).assignWeight(Float.valueOf(text));
            runUpdateTask(trigger);
        }
    }

    private class AutocommitFeatureTriggerQuantity extends LoseFocusCommitTextCell<FeatureTrigger> {

        @Override
        public void commitEdit(String text) {
            super.commitEdit(text);
            // Quantity is passed on as the raw text, and the trigger is then saved and the table
            // refreshed through runUpdateTask.
            FeatureTrigger trigger = peekRowItem();
            ((ItemTemplate) trigger).assignQuantity(text);
            runUpdateTask(trigger);
        }
    }

    private class AutocommitFeatureTriggerProduct extends LoseFocusCommitTextCell<FeatureTrigger> {

        @Override
        public void commitEdit(String text) {
            super.commitEdit(text);
            // Each commit cell edits the row's trigger object directly and then writes it to
            // storage with runUpdateTask, which also reloads the table.
            FeatureTrigger FeatureTrigger = peekRowItem();
            FeatureTrigger.setProduct(text);
            runUpdateTask(FeatureTrigger);
        }
    }

    private class AutocommitFeatureTriggerSource extends LoseFocusCommitTextCell<FeatureTrigger> {

        @Override
        public void commitEdit(String text) {
            super.commitEdit(text);
            FeatureTrigger FeatureTrigger = peekRowItem();
            FeatureTrigger.setSource(text);
            runUpdateTask(FeatureTrigger);
        }
    }

    private class AutocommitFeatureTriggerName extends LoseFocusCommitTextCell<FeatureTrigger> {

        @Override
        public void commitEdit(String text) {
            super.commitEdit(text);
            FeatureTrigger FeatureTrigger = peekRowItem();
            FeatureTrigger.setName(text);
            runUpdateTask(FeatureTrigger);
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
         * A trigger already in the library is overwritten in storage, and any other trigger is
         * added. Storage errors are logged only, and the table is refreshed and the filter reset
         * either way.
         */
        private void performImport(FeatureTrigger behavior) {
            try {
                if (abstractApp.accessFeatureTriggerLibrary().containsSameTrigger(behavior)) {
                    abstractApp.accessFeatureTriggerLibrary().updateInStorage(behavior);
                } else {
                    abstractApp.accessFeatureTriggerLibrary().addToStorage(behavior);
                }
            } catch (UserVisibleException | IOException | XMLException e) {
                e.printStackTrace();
                lg.error(e);
            }
            runRefreshTask();
            peekFilter().reset();
        }

        /**
         * The whole import runs through JFXThread.runSafe because it may show a confirmation
         * dialog; an unreadable file is only logged and then skipped.
         */
        protected void performTask() {

            JFXThread.runSafe(() -> {
                try {
                    FeatureTrigger behavior = abstractApp.accessFeatureTriggerLibrary().importFromXML(file);
                    // When the user did not choose overwrite for the batch, a trigger already in
                    // the library needs a per-file confirmation, and declining leaves that file
                    // unimported.
                    if (abstractApp.accessFeatureTriggerLibrary().containsSameTrigger(behavior) && !overwrite) {
                        if (JFXDialog.confirm(peekNode(), "Library already contains same feature! Overwrite?")) {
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

    /**
     * Copies each selected trigger in storage; the refresh that shows the copies is bound by
     * runCloneTask.
     */
    private class CloneTask extends BlockerTask {
        private final List<FeatureTrigger> selected;

        private CloneTask(List<FeatureTrigger> selected) {
            this.selected = selected;
        }

        protected void performTask() {
            try {
                // A UserVisibleException leaves the loop, so triggers after the first failing copy
                // are not copied and the filter is not reset.
                for (FeatureTrigger featureBehavior : selected) {
                    abstractApp.accessFeatureTriggerLibrary().copyInStorage(featureBehavior);
                }
                peekFilter().reset();
            } catch (UserVisibleException e) {
                lg.error(e);
            }
        }
    }


    /**
     * Creates a new trigger of type "Item", the same type RefreshTask loads, so the new trigger
     * appears after the refresh runCreateTask binds.
     */
    private class CreateTask extends BlockerTask {
        protected void performTask() {
            try {
                abstractApp.accessFeatureTriggerLibrary().createInStorage("Item");
                peekFilter().reset();
            } catch (UserVisibleException e) {
                lg.error(e);
            }
        }
    }

    private class DeleteTask extends BlockerTask {
        private final List<FeatureTrigger> selected;

        private DeleteTask(List<FeatureTrigger> selected) {
            this.selected = selected;
        }

        protected void performTask() {
            try {
                // The whole selection is removed in one storage call; on an XML or IO failure the
                // error is only logged.
                abstractApp.accessFeatureTriggerLibrary().deleteFromStorage(selected);
            } catch (XMLException | IOException e) {
                lg.error(e);
            }
        }
    }

    /**
     * Forces the trigger library to sync everything; the app must be a DM for the cast.
     */
    private class SyncAllTask extends BlockerTask {
        protected void performTask() {
            ((DM) abstractApp).accessFeatureTriggerLibrary().forceSyncAll();
        }
    }

    private class UpdateTask extends BlockerTask {

        private final FeatureTrigger selected;

        private UpdateTask(FeatureTrigger selected) {
            this.selected = selected;
        }

        /**
         * On a save failure the warning dialog is posted through JFXThread.runSafe, so it is shown
         * on the FX thread whichever thread the task runs on.
         */
        protected void performTask() {
            try {
                abstractApp.accessFeatureTriggerLibrary().updateInStorage(selected);
            } catch (IOException | XMLException e) {
                e.printStackTrace();
                lg.error(e);
                JFXThread.runSafe(() -> JFXDialog.warn(peekNode(), "Could not save the changes: " + e.getMessage()));
            }
        }
    }


    private class RefreshTask extends BlockerTask {
        protected void performTask() {
            // Storage is reloaded before the "Item" triggers are read, so the table shows what is
            // stored rather than any unsaved in-memory edits.
            abstractApp.accessFeatureTriggerLibrary().reloadFromStorage();
            updateTable(abstractApp.accessFeatureTriggerLibrary().getFeatureTriggers("Item"));
        }
    }

    /**
     * Row cell that shows one lock label, created once per cell and reused for every row the cell
     * displays.
     */
    private class LockedCell extends NodeTableCell<FeatureTrigger, Boolean> {
        private Label imageView;

        public LockedCell() {

            this.imageView = JFXLAF.ImgLabel.lock();
        }

        protected final FeatureTrigger peek() {
            return peekFilteredItem(getIndex());
        }

        @Override
        protected Node prepGraphic(Boolean item) {
            // A null graphic leaves the cell blank for triggers that are not encrypted.
            if (item)
                return this.imageView;
            return null;
        }

        @Override
        protected void releaseGraphic() {
        }

    }


}
