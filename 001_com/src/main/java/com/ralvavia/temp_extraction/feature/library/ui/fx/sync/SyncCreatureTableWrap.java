/*
 * Shows a set of creature models in a filterable table with a checkbox column plus Name and Team
 * columns, and collects the creatures the user checks. buildNode creates the table and lets
 * configureTable add the columns. It then fills the table from a copy of the unfiltered items,
 * refreshes it whenever that list changes, and wraps it in a BorderPane inside a BlockerRegion
 * that becomes the displayed node. Checked state lives only in the selectedItems set, which every
 * CheckBoxCell shares: a click edits the set, and each cell's set listener brings its own checkbox
 * back in line. getSelected returns a copy of that set.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.sync;

import com.evrenix.jfx.node.table.FilteredTableWrap;
import com.evrenix.jfx.thread.BlockerRegion;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadSafe;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.GenericCreatureModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleStringProperty;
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

public class SyncCreatureTableWrap extends FilteredTableWrap<GenericCreatureModel> {
    private static final Logger lg = Logger.getLogger(SyncCreatureTableWrap.class);

    /**
     * One list shared by all instances and overwritten on every resolveFilterMatchers call, so its
     * contents must be read before the next item is resolved; it must have at least two slots for
     * indexes 0 and 1.
     */
    private static final List<String> _matches = buildReusableMatches(2);

    protected BlockerRegion _blocker;
    protected Set<GenericCreatureModel> creatures;
    /**
     * Holds the checked creatures and is shared by reference with every CheckBoxCell the Select
     * column creates; membership follows the set's equality, not row position.
     */
    protected ObservableSet<GenericCreatureModel> selectedItems = FXCollections.observableSet();

    public SyncCreatureTableWrap(Set<GenericCreatureModel> creatures) {
        // The rows come from a new list built from the set, so their initial order follows the
        // set's iteration order.
        super(FXCollections.observableArrayList(creatures));
        // Keeps the caller's set itself; the table works on the copy given to the superclass, so
        // later edits to this set do not show in the table.
        this.creatures = creatures;
    }


    @Override
    protected List<String> resolveFilterMatchers(GenericCreatureModel item) {
        _matches.set(0, item.getName());
        // The team number indexes D20LF.Team.TEAMS directly, so it must lie between 0 and the
        // array length minus one or this throws ArrayIndexOutOfBoundsException; the Team column
        // does the same lookup.
        _matches.set(1, D20LF.Team.TEAMS[item.getTemplate().getTeam()].getName());
        return _matches;
    }

    @Override
    protected void trigger(GenericCreatureModel item) { return; }

    /**
     * A new HashSet is returned, so the caller can keep or change it without touching the
     * checkboxes, and later clicks do not alter it.
     */
    public Set<GenericCreatureModel> getSelected() {
        return new HashSet<>(selectedItems);
    }


    @Override
    protected void configureTable(TableView<GenericCreatureModel> table) {
        ObservableList<TableColumn<GenericCreatureModel, ?>> columns = table.getColumns();
        columns.add(buildEnabledColumn());
        columns.add(createNameColumn());
        columns.add(createTeamColumn());

        table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

        table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        table.setEditable(true);
        table.setOnMouseClicked(event -> {
            GenericCreatureModel behavior = table.getSelectionModel().getSelectedItem();
        });
    }



    private TableColumn<GenericCreatureModel, String> createColorColumn() {
        return null;
    }

    protected TableColumn buildEnabledColumn() {
        TableColumn<GenericCreatureModel, GenericCreatureModel> selectedCol = new TableColumn("Select");
        // The cell value is the row's model itself, so a cell can test it against selectedItems
        // directly.
        selectedCol.setCellValueFactory(data -> new ReadOnlyObjectWrapper(data.getValue()));

        // Every cell gets the same selectedItems instance, which keeps the checkboxes and
        // getSelected in agreement.
        selectedCol.setCellFactory(param -> new CheckBoxCell(selectedItems));

        return selectedCol;
    }

    protected TableColumn<GenericCreatureModel, String> createTeamColumn() {
        TableColumn<GenericCreatureModel, String> colType = new TableColumn("Team");
        colType.setEditable(false);
        colType.setCellValueFactory(cdf -> new SimpleStringProperty(D20LF.Team.TEAMS[cdf.getValue().getTemplate().getTeam()].getName()));
        return colType;
    }

    protected TableColumn<GenericCreatureModel, String> createNameColumn() {
        TableColumn<GenericCreatureModel, String> colName = new TableColumn("Name");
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

        // The table receives a copy rather than the list itself, so edits to _unfilteredItems do
        // not appear on their own; the listener below calls updateTable on each change.
        _table.setItems(FXCollections.observableArrayList(_unfilteredItems));

        _unfilteredItems.addListener((ListChangeListener<GenericCreatureModel>) c -> {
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
    private void updateTable(List<GenericCreatureModel> behaviors) {
        JFXThread.runSafe(() -> {
            peekUnfilteredItems().setAll(behaviors);
            updateTable();
            notifyInvalidationListeners();
        });
    }

    /**
     * Static, so it holds no reference to the wrapper and reaches the selection only through the
     * set passed in.
     */
    public static class CheckBoxCell extends TableCell<GenericCreatureModel, GenericCreatureModel> {
        private final ObservableSet<GenericCreatureModel> selectedItems;
        private final CheckBox checkBox;

        public CheckBoxCell(ObservableSet<GenericCreatureModel> selectedItems) {
            this.selectedItems = selectedItems;
            checkBox = new CheckBox();
            // A click adds or removes this cell's current row item in the shared set; the set
            // listeners then update every other cell showing the same item.
            checkBox.setOnAction(event -> {
                if (checkBox.isSelected()) {
                    selectedItems.add(getItem());
                } else {
                    selectedItems.remove(getItem());
                }
            });

            // One listener per cell on the shared set; cells with no item skip the update because
            // getItem returns null.
            selectedItems.addListener((SetChangeListener.Change<? extends GenericCreatureModel> change) -> {
                GenericCreatureModel item = getItem();
                if (item != null) {
                    checkBox.setSelected(selectedItems.contains(item));
                }
            });
        }

        @Override
        public void updateItem(GenericCreatureModel item, boolean empty) {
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
