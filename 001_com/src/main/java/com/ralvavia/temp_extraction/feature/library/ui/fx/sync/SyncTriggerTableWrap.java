/*
 * Lists feature triggers in a filterable table with a Select checkbox column and Name, Source and
 * Product columns, and lets the user pick one trigger. buildNode creates the table and has
 * configureTable add the columns. It then fills the table from a copy of the unfiltered items,
 * refreshes it when that list changes, and wraps it in a BorderPane inside a BlockerRegion that
 * becomes the displayed node. All CheckBoxCells share the selectedItems set: checking a box
 * empties the set, adds that row's trigger and refreshes the table, and each cell's set listener
 * resets its own checkbox. getSelected copies the set into a list.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.sync;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.evrenix.jfx.node.table.FilteredTableWrap;
import com.evrenix.jfx.thread.BlockerRegion;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadSafe;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;

import org.apache.log4j.Logger;

public class SyncTriggerTableWrap extends FilteredTableWrap<FeatureTrigger> {
    private static final Logger lg = Logger.getLogger(SyncTriggerTableWrap.class);

    /**
     * Shared across all instances and overwritten on every resolveFilterMatchers call, so its
     * contents must be read before the next item is resolved; it must have at least four slots for
     * indexes 0 to 3.
     */
    private static final List<String> _matches = buildReusableMatches(4);

    protected BlockerRegion _blocker;
    /**
     * Holds the caller's list itself; the rows are the copy given to the superclass, so later
     * edits to this list do not reach the table.
     */
    protected List<FeatureTrigger> creatures;
    /**
     * Triggers currently checked, shared by reference with every CheckBoxCell and read by
     * getSelected.
     */
    protected ObservableSet<FeatureTrigger> selectedItems = FXCollections.observableSet();

    public SyncTriggerTableWrap(List<FeatureTrigger> triggers) {
        super(FXCollections.observableArrayList(triggers));
        creatures = triggers;
    }


    /**
     * Filter text is matched against each trigger's name, source and product.
     */
    @Override
    protected List<String> resolveFilterMatchers(FeatureTrigger item) {
        _matches.set(0, item.getName());
        _matches.set(1, item.getName());
        _matches.set(2, item.getSource());
        _matches.set(3, item.getProduct());
        return _matches;
    }

    @Override
    protected void trigger(FeatureTrigger item) { return; }

    /**
     * A new ArrayList is returned, in the set's iteration order; since the checkboxes clear the
     * set before adding, choosing through them leaves zero or one trigger here.
     */
    public List<FeatureTrigger> getSelected() {
        return new ArrayList<>(selectedItems);
    }


    @Override
    protected void configureTable(TableView<FeatureTrigger> table) {
        ObservableList<TableColumn<FeatureTrigger, ?>> columns = table.getColumns();
        columns.add(buildEnabledColumn());
        columns.add(createNameColumn());
        columns.add(createSourceColumn());
        columns.add(createProductColumn());

        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        table.setEditable(true);
        table.setOnMouseClicked(event -> {
            FeatureTrigger behavior = table.getSelectionModel().getSelectedItem();
        });
    }



    protected TableColumn<FeatureTrigger, String> createProductColumn() {
        TableColumn<FeatureTrigger, String> colName = new TableColumn("Product");
        colName.setCellValueFactory(param -> new ReadOnlyStringWrapper(param.getValue().getProduct()));

        colName.setEditable(false);
        return colName;
    }

    protected TableColumn buildEnabledColumn() {
        TableColumn<FeatureTrigger, FeatureTrigger> selectedCol = new TableColumn("Select");
        // The cell value is the trigger itself, so a cell can look it up in selectedItems.
        selectedCol.setCellValueFactory(data -> new ReadOnlyObjectWrapper(data.getValue()));

        // Every cell shares the one selectedItems set, so a change made from any row reaches all
        // the others.
        selectedCol.setCellFactory(param -> new CheckBoxCell(selectedItems));

        return selectedCol;
    }

    protected TableColumn<FeatureTrigger, String> createSourceColumn() {
        TableColumn<FeatureTrigger, String> colType = new TableColumn("Source");
        colType.setEditable(false);
        colType.setCellValueFactory(cdf -> new ReadOnlyStringWrapper(cdf.getValue().getSource()));
        return colType;
    }

    protected TableColumn<FeatureTrigger, String> createNameColumn() {
        TableColumn<FeatureTrigger, String> colName = new TableColumn("Name");
        colName.setCellValueFactory(param -> new ReadOnlyStringWrapper(param.getValue().getName()));

        colName.setEditable(false);
        return colName;
    }

    @Override
    protected final Node buildNode() {
        _table = new TableView();
        _table.setId("feature_lib_table");

        _table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        configureTable(_table);

        // The table receives a copy rather than the list itself; changes to _unfilteredItems reach
        // it only through the listener below calling updateTable.
        _table.setItems(FXCollections.observableArrayList(_unfilteredItems));

        _unfilteredItems.addListener((ListChangeListener<FeatureTrigger>) c -> {
            lg.trace("Change to _unfilteredItems");
            updateTable();
        });

        BorderPane area = new BorderPane(_table);
        area.setId("feature_lib_main_border_panel");

        area.setBottom(buildBottom());

        // The BlockerRegion wraps the whole area and is what buildNode returns, so the outer node
        // shown is the blocker, not the table.
        _blocker = new BlockerRegion(area);

        return _blocker;
    }

    @JFXThreadSafe
    private void updateTable(List<FeatureTrigger> behaviors) {
        JFXThread.runSafe(() -> {
            peekUnfilteredItems().setAll(behaviors);
            updateTable();
            notifyInvalidationListeners();
        });
    }

    /**
     * Not static, because the click handler calls updateTable on the enclosing wrapper.
     */
    public class CheckBoxCell extends TableCell<FeatureTrigger, FeatureTrigger> {
        private final ObservableSet<FeatureTrigger> selectedItems;
        private final CheckBox checkBox;

        public CheckBoxCell(ObservableSet<FeatureTrigger> selectedItems) {
            this.selectedItems = selectedItems;
            checkBox = new CheckBox();
            // Checking a row replaces the previous selection, so only one trigger is chosen at a time
            checkBox.setOnAction(event -> {
                if (checkBox.isSelected()) {
                    selectedItems.clear();
                    selectedItems.add(getItem());
                    // By the time this refresh runs, the set holds only the new trigger, and the
                    // set listeners have already unchecked the other visible cells, since clear
                    // and add each notify them.
                    updateTable();
                } else {
                    // Unchecking the chosen row removes the only member, leaving no trigger
                    // selected.
                    selectedItems.remove(getItem());
                }
            });

            // One listener per cell on the shared set; cells with no item skip the update because
            // getItem returns null.
            selectedItems.addListener((SetChangeListener.Change<? extends FeatureTrigger> change) -> {
                FeatureTrigger item = getItem();
                if (item != null) {
                    checkBox.setSelected(selectedItems.contains(item));
                }
            });
        }

        @Override
        public void updateItem(FeatureTrigger item, boolean empty) {
            super.updateItem(item, empty);
            if (empty) {
                setGraphic(null);
            } else {
                checkBox.setSelected(selectedItems.contains(item));
                setGraphic(checkBox);
            }
        }
    }
}
