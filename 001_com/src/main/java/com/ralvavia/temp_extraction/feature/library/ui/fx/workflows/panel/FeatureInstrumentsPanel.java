package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.calsatro.d20.common.AbstractApp;

import eu.mihosoft.vrl.workflow.VFlow;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * The node buttons under a feature's flow; saving reads the flow back into the behavior (the
 * editor kit holds the save button).
 */
public class FeatureInstrumentsPanel extends AbstractFlowInstrumentsPanel {

	private final FeatureBehavior behavior;

	public FeatureInstrumentsPanel(EditorPanelsKit parent, VFlow flow, AbstractApp app, FeatureBehavior behavior) {
		super(app, parent, flow);
		this.behavior = behavior;
	}

	@Override
	protected Node build() {
		HBox box = new HBox();
		// Main tools come first, then the utility tools, left to right.
		box.getChildren().addAll(mainTools(), utilTools());
		return box;
	}

	@Override
	protected void saveLogic() {
		// Saving copies the flow into the behavior passed in.
		reader.readFeatureData(behavior, flow);
	}
}
