/*
 * Shows two filterable feature lists in a grid, with a column of ">" and "<" buttons between them.
 * ">" moves the features highlighted in the left list to the right one, and "<" moves them back.
 * The grid is built in buildNode and reached through peekNode, so setTargetHeader must come before
 * the first build. A move edits each view's unfiltered item list, not only the rows the filter
 * shows.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.components.selector;

import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.evrenix.jfx.node.SimpleNodeWrap;
import com.calsatro.d20.JFXLAF;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Two feature lists side by side, the offered ones and the selected ones, with buttons moving the
 * highlighted features from one to the other.
 */
public class FeatureListSelector extends SimpleNodeWrap {

	private final FeatureFilteredListView source;
	/**
	 * The selected list, handed out by getTarget so callers can read the chosen features.
	 */
	private final FeatureFilteredListView target;
	private Node targetHeader;

	public FeatureListSelector(List<Feature> available, List<Feature> selected) {
		source = new FeatureFilteredListView(available);
		target = new FeatureFilteredListView(selected);
	}

	public FeatureFilteredListView getTarget() {
		return target;
	}

	/**
	 * Shown above the selected list; set before build.
	 */
	public void setTargetHeader(Node targetHeader) {
		this.targetHeader = targetHeader;
	}

	public Node build() {
		return peekNode();
	}

	@Override
	protected Node buildNode() {
		Button add = JFXLAF.Bttn.normal();
		add.setText(">");
		add.setOnAction(event -> move(source, target));
		Button remove = JFXLAF.Bttn.normal();
		remove.setText("<");
		remove.setOnAction(event -> move(target, source));
		VBox buttons = new VBox(5, add, remove);
		buttons.setAlignment(Pos.CENTER);

		// With no header set, targetHeader is null and the BorderPane's top stays empty.
		BorderPane targetPane = new BorderPane(target.peekNode());
		targetPane.setTop(targetHeader);

		GridPane grid = JFXLAF.Pn.Grd.normal();
		grid.add(source.peekNode(), 0, 0);
		grid.add(buttons, 1, 0);
		grid.add(targetPane, 2, 0);
		// Only the two list columns grow; the button column keeps its preferred size.
		GridPane.setHgrow(source.peekNode(), Priority.ALWAYS);
		GridPane.setHgrow(targetPane, Priority.ALWAYS);
		GridPane.setVgrow(source.peekNode(), Priority.ALWAYS);
		GridPane.setVgrow(targetPane, Priority.ALWAYS);
		return grid;
	}

	private static void move(FeatureFilteredListView from, FeatureFilteredListView to) {
		// The selection is copied first because removing items from the list also changes the
		// selection model's list. With nothing highlighted, moved is empty and neither list
		// changes.
		List<Feature> moved = new ArrayList<>(from.peekTable().getSelectionModel().getSelectedItems());
		// removeAll drops every occurrence of each moved feature, and addAll appends them at the
		// end of the other list in selection order.
		from.peekUnfilteredItems().removeAll(moved);
		to.peekUnfilteredItems().addAll(moved);
	}
}
