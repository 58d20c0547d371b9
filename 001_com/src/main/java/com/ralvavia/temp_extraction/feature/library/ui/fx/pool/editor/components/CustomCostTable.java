/*
 * A filterable table of feature/integer pairs in which the integer is a custom cost, shown next to
 * the feature's name and default cost. Filtering matches each row on its name, default cost and
 * custom cost text, all written into one shared reusable list. Only the custom cost column can be
 * edited. Its cells parse the typed text and store the absolute value in the pair's second
 * element. If the text does not parse, the cell shows an error and falls back to the feature's
 * default cost.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.components;

import com.ralvavia.jfx.node.table.LoseFocusCommitTextCell;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.util.SerializablePair;
import com.evrenix.jfx.node.table.FilteredTableWrap;
import com.evrenix.jfx.window.JFXDialog;

import java.util.List;

import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class CustomCostTable extends FilteredTableWrap<SerializablePair<Feature, Integer>> {

	public CustomCostTable(List<SerializablePair<Feature, Integer>> items) {
		super(FXCollections.observableArrayList(items));
	}

	/**
	 * One three-slot list shared by every instance of this table; each filter call overwrites its
	 * slots in place.
	 */
	private static final List<String> _matches = buildReusableMatches(3);

	/**
	 * WARNING: single references are recycled for use, care must be taken to make
	 * sure calling code didn't retain a reference.
	 */
	@Override
	protected List<String> resolveFilterMatchers(SerializablePair<Feature, Integer> item) {
		// Slot order is name, default cost, custom cost; a feature "Dodge" with cost 2 and custom
		// cost 5 yields ["Dodge", "2", "5"].
		_matches.set(0, item.fst.getFeatureName());
		_matches.set(1, String.valueOf(item.fst.getCost()));
		_matches.set(2, item.snd.toString());
		return _matches;

	}

	/**
	 * Triggering a row has no effect in this table.
	 */
	@Override
	protected void trigger(SerializablePair<Feature, Integer> item) {

	}

	@Override
	protected void configureTable(TableView<SerializablePair<Feature, Integer>> table) {
		TableColumn<SerializablePair<Feature, Integer>, String> colName = createNameColumn();
		TableColumn<SerializablePair<Feature, Integer>, String> colCost = createOriginalCostColumn();
		TableColumn<SerializablePair<Feature, Integer>, String> colCustomCost = createCustomCostColumn();

		ObservableList<TableColumn<SerializablePair<Feature, Integer>, ?>> columns = table.getColumns();
		columns.add(colName);
		columns.add(colCost);
		columns.add(colCustomCost);

		// The table must be editable for the custom column to accept edits; the name and
		// default-cost columns turn editing off for themselves.
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		table.setEditable(true);
	}

	private TableColumn<SerializablePair<Feature, Integer>, String> createCustomCostColumn() {
		TableColumn<SerializablePair<Feature, Integer>, String> colName = new TableColumn<>("Custom Cost");
		colName.setCellValueFactory((p) -> {
			// The second element of the pair is rendered through String.valueOf.
			return new ReadOnlyStringWrapper(String.valueOf(p.getValue().snd));
		});
		colName.setEditable(true);
		// Each cell gets its own AutocommitInteger, so parsing and writing back happen per row.
		colName.setCellFactory((column) -> new AutocommitInteger());
		return colName;
	}

	private TableColumn<SerializablePair<Feature, Integer>, String> createOriginalCostColumn() {
		TableColumn<SerializablePair<Feature, Integer>, String> colName = new TableColumn<>("Default cost");
		colName.setCellValueFactory((p) -> new ReadOnlyStringWrapper(String.valueOf(p.getValue().fst.getCost())));
		colName.setEditable(false);
		return colName;
	}

	private TableColumn<SerializablePair<Feature, Integer>, String> createNameColumn() {
		TableColumn<SerializablePair<Feature, Integer>, String> colName = new TableColumn<>("Name");
		colName.setCellValueFactory((p) -> new ReadOnlyStringWrapper(p.getValue().fst.getFeatureName()));
		colName.setEditable(false);
		return colName;
	}
	private class AutocommitInteger extends LoseFocusCommitTextCell<SerializablePair<Feature, Integer>> {
		@Override
		public void commitEdit(String text) {
			// Starting from the default cost means that unparseable text, for example "abc" on a
			// feature costing 3, sets the custom cost to 3.
			int newCost = peekRowItem().fst.getCost();
			try {
				newCost = Integer.valueOf(text);
			} catch (Exception e) {
				// The error dialog does not stop the commit; execution continues with the fallback
				// value.
				JFXDialog.error(this, "Positive digits only", e);
			}
			// The raw text is committed to the cell first, and the pair then receives the parsed
			// value, so "-7" stores 7.
			super.commitEdit(text);
			peekRowItem().snd = Math.abs(newCost);
		}
	}
}
