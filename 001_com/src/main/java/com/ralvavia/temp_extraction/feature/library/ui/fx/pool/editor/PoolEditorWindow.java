/*
 * Sets up a pool editor in two steps. The constructor builds the editing panel from the pool and
 * the available behaviors. build then creates an always-on-top stage, makes it the panel's owner,
 * and places the panel above a footer with Cancel and OK buttons. OK saves through the panel,
 * passes the panel's pool to every listener, then closes the window; Cancel closes it without
 * saving. The whole layout sits inside a blocker region, so the inherited blocking methods take
 * effect only once build has run.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor;

import com.ralvavia.temp_extraction.feature.library.ui.TableUpdateRequiredListener;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.evrenix.jfx.thread.BlockerRegion;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.AbstractApp;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;

/**
 * Editor window for one Pool: its settings and the features it offers (from the given
 * behaviors). OK writes the pool and tells the listeners.
 */
public class PoolEditorWindow extends AbstractLibEditorWindow {

	private final PoolEditorParentPanel parentPanel;

	public PoolEditorWindow(List<TableUpdateRequiredListener> listeners, Pool pool, List<FeatureBehavior> available, AbstractApp abstractApp, boolean inLibrary) {
		// The caller's list is kept, not copied, so any listener the caller adds later is also
		// told.
		this.listeners = listeners;
		parentPanel = new PoolEditorParentPanel(available, pool, abstractApp, inLibrary);
	}

	private Node buildFooterButtons() {
		cancel = JFXLAF.Bttn.icon("common");
		cancel.setId("feature_lib_edit_add_button");
		cancel.setText("Cancel");
		cancel.setOnAction(event -> stage.close());

		ok = JFXLAF.Bttn.icon("ok");
		ok.setId("feature_lib_edit_add_button");
		ok.setText("     ");
		ok.setOnAction(event -> {
			// Saving comes before notifying, so listeners get the pool after the panel has written
			// it.
			parentPanel.savePoolLogic();
			for (TableUpdateRequiredListener listener : listeners) {
				listener.update(parentPanel.getPool());
			}
			stage.close();
		});

		FlowPane buttonsPane = JFXLAF.Pn.buttonStrip(cancel, ok);
		buttonsPane.setAlignment(Pos.CENTER_RIGHT);
		return buttonsPane;
	}

	@Override
	public Stage build() {
		stage = new Stage();
		stage.setAlwaysOnTop(true);
		parentPanel.setOwner(stage);

		BorderPane borderPane = JFXLAF.Pn.borderPane();
		borderPane.setCenter(parentPanel.build());
		borderPane.setBottom(buildFooterButtons());
		_blocker = new BlockerRegion(borderPane);
		Scene scene = new Scene(_blocker, getWidth(), getHeight());

		JFXLAF.loadCSS(scene);
		stage.setTitle(title + parentPanel.getPool().getName());
		stage.setScene(scene);
		stage.sizeToScene();
		stage.show();
		return stage;
	}
}
