/*
 * A read-only, multi-select table of features with name and type columns, a search field on top,
 * all wrapped in a BlockerRegion. Filtering matches each feature on its name and type through a
 * reusable two-slot list. buildNode builds the table and fills it with a copy of the unfiltered
 * items. A listener re-runs updateTable() whenever that unfiltered list changes. The private
 * updateTable(List) replaces the unfiltered list through JFXThread.runSafe, which also fires that
 * listener.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.components.selector;

import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.evrenix.jfx.node.table.FilteredTableWrap;
import com.evrenix.jfx.thread.BlockerRegion;
import com.evrenix.jfx.thread.JFXThread;
import com.evrenix.jfx.thread.JFXThreadSafe;
import com.calsatro.d20.JFXLAF;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.apache.log4j.Logger;

public class FeatureFilteredListView extends FilteredTableWrap<Feature> {
	private static final Logger lg = Logger.getLogger(FeatureFilteredListView.class);

	public FeatureFilteredListView(List<Feature> features) {
		super(FXCollections.observableArrayList(features));
	}

	/**
	 * Two slots shared by all instances and overwritten on each filter call, as in the other
	 * filtered tables.
	 */
	private static final List<String> _matches = buildReusableMatches(2);

	@Override
	protected List<String> resolveFilterMatchers(Feature t) {
		_matches.set(0, t.getFeatureName());
		_matches.set(1, t.getFeatureType());
		return _matches;
	}

	@Override
	protected void trigger(Feature item) {

	}

	@Override
	protected void configureTable(TableView<Feature> table) {
		ObservableList<TableColumn<Feature, ?>> columns = table.getColumns();
		TableColumn nameCol = new TableColumn("Name");
		// PropertyValueFactory looks up the "featureName" and "featureType" properties on Feature
		// by reflection; the raw types bypass generic checks.
		nameCol.setCellValueFactory(new PropertyValueFactory("featureName"));
		TableColumn typeCol = new TableColumn("Type");
		typeCol.setCellValueFactory(new PropertyValueFactory("featureType"));

		columns.addAll(nameCol, typeCol);
		table.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		// buildNode sets MULTIPLE selection as well, before calling this method, so both paths
		// agree.
		table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		table.setEditable(false);
	}

	/**
	 * Wraps the whole table area. It is the node buildNode returns, so it can block input to the
	 * table and the filter together.
	 */
	protected BlockerRegion _blocker;

	@Override
	protected final Node buildNode() {
		// Assigns the inherited _table field, so inherited code that uses _table works on this
		// instance.
		_table = new TableView<>();
		_table.setId("feature_lib_table");
		_table.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		configureTable(_table);
		// The table receives a copy of the list, so later changes to _unfilteredItems reach it
		// only through the listener and updateTable().
		_table.setItems(FXCollections.observableArrayList(_unfilteredItems));
		_unfilteredItems.addListener((ListChangeListener<Feature>) (c) -> {
			lg.trace("Change to _unfilteredItems");
			updateTable();
		});

		BorderPane area = new BorderPane(_table);
		area.setId("feature_lib_main_border_panel");
		// buildFilter() comes from the base class; the search icon label sits to its left.
		area.setTop(buildFilterHBox());

		_blocker = new BlockerRegion(area);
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
		// The filter input takes all remaining width while the label keeps its natural size.
		HBox.setHgrow(filterInput, Priority.ALWAYS);
		return filter;
	}

	@JFXThreadSafe
	private void updateTable(List<Feature> behaviors) {
		JFXThread.runSafe(() -> {
			// setAll fires the change listener, which calls updateTable() too, so the table is
			// updated both there and on the next line.
			peekUnfilteredItems().setAll(behaviors);
			updateTable();
			notifyInvalidationListeners();
		});
	}
}
