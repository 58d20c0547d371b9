/*
 * When the node wrap asks for its node, builds a table over a new observable list copied from the
 * given entries. The table has one column, headed by the category's constant name and showing each
 * entry's name. A row factory gives every row a click handler that passes the row's entry to the
 * callback.
 */
package com.ralvavia.plugin.api.srd;

import com.ralvavia.jfx.node.D20SimpleNodeWrap;
import com.calsatro.d20.common.RulesCategory;

import java.util.List;
import java.util.function.Consumer;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;

/**
 * A one-column table of the entries of one rules category; a click on an entry hands it on.
 */
public class SRDRulesTableWrap extends D20SimpleNodeWrap {

	private final RulesCategory _category;
	private final List<SRDRulesEntry> _entries;
	private final Consumer<SRDRulesEntry> _onClick;

	public SRDRulesTableWrap(RulesCategory category, List<SRDRulesEntry> entries, Consumer<SRDRulesEntry> onClick) {
		_category = category;
		_entries = entries;
		_onClick = onClick;
	}

	@Override
	protected Node buildNode() {
		TableView<SRDRulesEntry> table = new TableView<SRDRulesEntry>(FXCollections.observableArrayList(_entries));
		TableColumn<SRDRulesEntry, String> column = new TableColumn<SRDRulesEntry, String>(_category.name());
		column.setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue().getName()));
		table.getColumns().add(column);
		// Constrained resizing makes the single column fill the table's width.
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

		table.setRowFactory(view -> {
			TableRow<SRDRulesEntry> row = new TableRow<SRDRulesEntry>();
			row.setOnMouseClicked(me -> {
				// Clicks on empty filler rows below the last entry are ignored; any mouse click on
				// a filled row, single or double, hands its entry on.
				if (!row.isEmpty())
					_onClick.accept(row.getItem());
			});
			return row;
		});
		return table;
	}
}
