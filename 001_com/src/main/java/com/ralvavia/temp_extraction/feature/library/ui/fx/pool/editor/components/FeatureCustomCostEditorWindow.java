/*
 * A modal window for editing the custom costs of a list of feature/cost pairs. build() creates the
 * stage, deep-copies the list by serialization, and shows the copy in a CustomCostTable. Edits
 * therefore touch only the copy until OK, which writes each edited cost back into the caller's
 * pairs by index. Cancel closes the window without writing anything.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.components;

import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.PoolEditorWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.util.SerializablePair;
import com.evrenix.jfx.JFXCommon;
import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.JFXLAF;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class FeatureCustomCostEditorWindow {
	protected Stage stage;

	private Button ok;
	private Button cancel;

	private CustomCostTable table;

	/**
	 * The caller's list. Only the second element of each pair is ever written, and only when OK is
	 * pressed.
	 */
	private List<SerializablePair<Feature, Integer>> itemsOriginal;

	private Window owner;

	public FeatureCustomCostEditorWindow(List<SerializablePair<Feature, Integer>> items, Window owner) {
		itemsOriginal = items;
		this.owner = owner;
	}

	/**
	 * Matching by index relies on the table's unfiltered items being the deep copy in the original
	 * order and of the same length, which build() sets up.
	 */
	protected void saveLogic() {
		for (int i = 0; i < itemsOriginal.size(); i++)
			itemsOriginal.get(i).snd = table.peekUnfilteredItems().get(i).snd;
	}

	private void cancelLogic() {

	}

	/**
	 * Must run before OK can be pressed, because saveLogic reads the table created here. The list
	 * given to the constructor must be an ArrayList, or the cast for the deep copy throws.
	 */
	public void build() {
		stage = new Stage();
		stage.setAlwaysOnTop(true);
		stage.initOwner(owner);
		// initOwner and initModality must come before show(); APPLICATION_MODAL blocks input to
		// the application's other windows while this one is open.
		stage.initModality(Modality.APPLICATION_MODAL);

		ok = JFXLAF.Bttn.Sty.ok();
		ok.setMinWidth(15);
		cancel = JFXLAF.Bttn.icon("common");
		cancel.setText("Cancel");

		cancel.setOnAction((event) -> {
			cancelLogic();
			stage.close();
		});

		ok.setOnAction((event) -> {
			saveLogic();
			stage.close();
		});

		// edit a deep copy so cancelling leaves the original items untouched
		table = new CustomCostTable((ArrayList<SerializablePair<Feature, Integer>>) ObjectLibrary.deepCloneUsingSerialization(
				(ArrayList<SerializablePair<Feature, Integer>>) itemsOriginal));
		BorderPane pane = JFXLAF.Pn.borderPane();
		FlowPane buttonsPane = JFXLAF.Pn.buttonStrip(cancel, ok);
		// The table's own node, including its filter controls, fills the centre, with Cancel and
		// OK beneath it.
		pane.setCenter(table.peekNode());
		pane.setBottom(buttonsPane);

		// Initial size is 200 by 300 pixels.
		Scene scene = new Scene(pane, 200, 300);
		scene.getStylesheets().add(PoolEditorWindow.class.getClassLoader()
				.getResource("resources/jfx_css/vworkflows.css").toExternalForm());
		JFXCommon.loadCSS(scene, JFXLAF.peekCSS());

		stage.setTitle("Edit cost");
		stage.setScene(scene);
		stage.show();
	}
}
