/*
 * Shows merge candidates as a filterable table with a checkbox column plus name and source
 * columns, built on FilteredTableWrap. The filter matches each row on its trigger's name and
 * source through resolveFilterMatchers. Checkbox cells write straight into each item's isChecked
 * flag. getSelected and checkAll both walk the inherited _unfilteredItems list, so filtering never
 * changes what is selected. buildNode creates the TableView, applies configureTable, fills it from
 * _unfilteredItems, refreshes it when that list changes, and returns it wrapped in a
 * BlockerRegion.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.trigger.merge;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.evrenix.jfx.node.table.FilteredTableWrap;
import com.evrenix.jfx.thread.BlockerRegion;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadSafe;
import com.calsatro.d20.JFXLAF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.apache.log4j.Logger;

public class TriggerMergeCheckTable extends FilteredTableWrap<TriggerMergeCheckTable.MergeTableItem> {
    private static final Logger lg = Logger.getLogger(TriggerMergeCheckTable.class);
    /**
     * One static two-slot list is reused for every row and every instance, so each call overwrites
     * the previous result; callers must use it before the next call.
     */
    private static final List<String> _matches = FilteredTableWrap.buildReusableMatches(2);
    protected BlockerRegion _blocker;
    /**
     * Keeps the caller's list, while the superclass receives its own observable copy of it.
     */
    protected List<MergeTableItem> items;



    public TriggerMergeCheckTable(List<MergeTableItem> items) {
        super(FXCollections.observableArrayList(items));
        this.items = items;
    }

    @Override
    protected List<String> resolveFilterMatchers(MergeTableItem wrap) {
        // Slot 0 holds the name and slot 1 holds the source.
        _matches.set(0, wrap.trigger.getName());
        _matches.set(1, wrap.trigger.getSource());
        return _matches;
    }

    /**
     * Walks the unfiltered items, so checked rows hidden by the current filter are still returned.
     */
    public List<MergeTableItem> getSelected() {
        List<MergeTableItem> items = new ArrayList<>();
        for(MergeTableItem item : _unfilteredItems) {
            if(item.isChecked) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void configureTable(TableView<MergeTableItem> table) {
        // Column order is checkbox, name, source.
        ObservableList<TableColumn<TriggerMergeCheckTable.MergeTableItem, ?>> columns = table.getColumns();
        columns.add(buildEnabledColumn());
        columns.add(createNameColumn());
        columns.add(createSourceColumn());
        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        table.setEditable(true);
    }

    public void checkAll(boolean value) {
        // Every row is set, hidden ones included. updateTable then redraws, so the checkbox cells
        // re-read the flags.
        for(MergeTableItem trigger : _unfilteredItems) {
            trigger.isChecked = value;
        }
        updateTable();
    }

    protected TableColumn<MergeTableItem, MergeTableItem> buildEnabledColumn() {
        // The cell value is the whole row item, so CheckBoxCell can both read and write its flags.
        TableColumn<TriggerMergeCheckTable.MergeTableItem, TriggerMergeCheckTable.MergeTableItem> selectedCol = new TableColumn<>("Select");
        //these are the checkboxes
        selectedCol.setCellValueFactory(given0 -> new ReadOnlyObjectWrapper<>(given0.getValue()));
        selectedCol.setCellFactory(given0-> new CheckBoxCell());
        // Fixed at 30 pixels so the constrained resize policy gives the remaining width to name
        // and source.
        selectedCol.setMaxWidth(30);
        selectedCol.setMinWidth(30);
        return selectedCol;
    }

    protected TableColumn<MergeTableItem, String> createSourceColumn() {
        TableColumn<MergeTableItem, String> colType = new TableColumn<>("Source");
        colType.setEditable(false);
        // The value is computed from the trigger when the cell asks for it; later changes to the
        // trigger appear only after the table redraws.
        colType.setCellValueFactory(cdf->new SimpleStringProperty( cdf.getValue().trigger.getSource() ));
        return colType;
    }

    protected TableColumn<MergeTableItem, String> createNameColumn() {
        TableColumn<MergeTableItem, String> colName = new TableColumn<>("Name");
        colName.setCellValueFactory(given0->new ReadOnlyStringWrapper( given0.getValue().trigger.getName()));
        colName.setEditable(false);
        return colName;
    }

    @Override
    protected void trigger(MergeTableItem item) {

    }

    @Override
    protected final Node buildNode() {
        // The table's items are a copy of _unfilteredItems; the listener below calls updateTable
        // whenever the original list changes.
        _table = new TableView<>();
        _table.setId("feature_lib_table");
        _table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        configureTable(_table);
        _table.setItems(FXCollections.observableArrayList(_unfilteredItems));
        _unfilteredItems.addListener((ListChangeListener) c -> {
            lg.trace("Change to _unfilteredItems");
            updateTable();
        });

        BorderPane area = new BorderPane(_table);
        area.setId("feature_lib_main_border_panel");
        area.setBottom(buildBottom());
        // The returned node is this blocker region, which wraps the table and its bottom area.
        _blocker = new BlockerRegion(area);

        return _blocker;
    }
    /**
     * A search icon label followed by the input from buildFilter, which grows to take the row's
     * spare width.
     */
    protected Node buildFilterHBox(){
        HBox filter = new HBox();
        filter.setId("feature_lib_filter_hbox");

        Label label = JFXLAF.ImgLabel.search();
        filter.getChildren().add(label );
        label.setId("feature_lib_filter_image_label");

        Node filterInput = buildFilter();
        filterInput.setId("feature_lib_filter_textwrap");
        filter.getChildren().add(filterInput );
        HBox.setHgrow(filterInput, Priority.ALWAYS);

        return filter;
    }

    @JFXThreadSafe
    private void updateTable( List<MergeTableItem> behaviors){
        JFXThread.runSafe(()-> {
            TriggerMergeCheckTable.this.peekUnfilteredItems().setAll(behaviors);
            updateTable();
            TriggerMergeCheckTable.this.notifyInvalidationListeners();
        });
    }

    /**
     * Equality and hash depend only on the trigger, so two rows with the same trigger are equal
     * whatever their check state or colour; a null trigger makes both methods throw
     * NullPointerException.
     */
    static class MergeTableItem {
        FeatureTrigger trigger;
        boolean isChecked;
        String rowColor;

        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if ( ! (o instanceof MergeTableItem)) return false;

            MergeTableItem that = (MergeTableItem) o;
            if ( ! trigger.equals(that.trigger)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return trigger.hashCode();
        }
    }

    /**
     * Cells are reused across rows, so the single checkbox always acts on the item the cell
     * currently shows.
     */
    public static class CheckBoxCell extends TableCell<MergeTableItem, MergeTableItem> {

        // checkbox that writes its state to the item's isChecked flag
        private final CheckBox checkBox = new CheckBox();

        public CheckBoxCell() {

            // The flag is written directly; nothing else is notified.
            checkBox.setOnAction(event -> getItem().isChecked = checkBox.isSelected());
        }

        @Override
        public void updateItem(MergeTableItem item, boolean empty) {

            super.updateItem(item, empty);
            // Any non-null rowColor adds the highlightedRow style class; the colour text itself is
            // not used here.
            if (item != null && item.rowColor != null){
                // The check avoids adding the class twice when a reused cell shows another
                // highlighted row.
                if(!getStyleClass().contains("highlightedRow")) {
                    getStyleClass().add("highlightedRow");
                }
            } else {
                // Removes every copy of the class, so a reused cell showing a plain or empty row
                // loses the highlight.
                getStyleClass().removeAll(Collections.singleton("highlightedRow"));
            }
            if (empty) {
                setGraphic(null);
            } else {
                if(item != null) {
                    // Resets the box from the item each time, so a reused cell does not carry over
                    // the previous row's state.
                    checkBox.setSelected(item.isChecked);
                }
                setGraphic(checkBox);
            }
        }
    }


}
