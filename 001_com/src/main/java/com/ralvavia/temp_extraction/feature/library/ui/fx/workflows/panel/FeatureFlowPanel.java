/*
 * Shows one behavior's flow diagram: loadDiagram has FlowDiagramWriter write the behavior's nodes
 * into the flow, and build disables the canvas when the panel is read-only.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping.FlowDiagramWriter;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.calsatro.d20.common.AbstractApp;

import javafx.scene.Node;

/**
 * The flow diagram of one FeatureBehavior: its Feature node and everything wired to it.
 */
public class FeatureFlowPanel extends AbstractWorkFlowPanel {

	private final FeatureBehavior behavior;
	private final boolean readOnly;

	public FeatureFlowPanel(FeatureBehavior behavior, AbstractApp app, boolean readOnly) {
		super(app);
		this.behavior = behavior;
		this.readOnly = readOnly;
	}

	@Override
	protected void loadDiagram() {
		new FlowDiagramWriter(app, flow).writeFeatureToFlow(behavior);
	}

	@Override
	protected Node build() {
		Node canvas = super.build();
		// Disabling a JavaFX node disables its whole subtree, so in read-only mode no node can be
		// edited or wired.
		canvas.setDisable(readOnly);
		return canvas;
	}
}
