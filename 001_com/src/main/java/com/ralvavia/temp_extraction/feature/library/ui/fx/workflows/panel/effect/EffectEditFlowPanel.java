package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.effect;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping.FlowDiagramWriter;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.AbstractWorkFlowPanel;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.calsatro.d20.common.AbstractApp;

/**
 * The flow diagram of a single FeatureEffect: its Effect node and the nodes wired to it.
 */
public class EffectEditFlowPanel extends AbstractWorkFlowPanel {

	private final FeatureEffect effect;

	public EffectEditFlowPanel(FeatureEffect effect, AbstractApp app) {
		super(app);
		this.effect = effect;
	}

	@Override
	protected void loadDiagram() {
		// No read-only switch here, unlike FeatureFlowPanel.
		new FlowDiagramWriter(app, flow).writeEffectToFlow(effect);
	}
}
