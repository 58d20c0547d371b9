/*
 * Editor kit for a FeatureEffect. build creates an effect flow panel and an instruments panel that
 * shares that panel's flow, then lays them out with the tools on the left and the canvas in the
 * centre. saveLogic notifies the listeners and closes the stage.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel;

import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.effect.EffectEditFlowPanel;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.effect.EffectInstrumentPanel;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.calsatro.d20.common.AbstractApp;

import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

public class EffectKit extends EditorPanelsKit {
    private FeatureEffect effect;
    public EffectKit(ObjectUpdateListener[] linteners, FeatureEffect effect, AbstractApp app, Stage stage, boolean inLibrary){
        super(linteners, app, stage, inLibrary);
        this.effect = effect;
    }

    @Override
    protected void initPanels() {
        workFlowPanel = new EffectEditFlowPanel(effect, abstractApp);
        // The instruments panel gets the flow panel's own flow, so buttons add nodes to the canvas
        // shown in the centre; this needs workFlowPanel assigned on the line above.
        instrumentsPanel = new EffectInstrumentPanel(this, workFlowPanel.getFlow(), abstractApp, effect);
    }

    @Override
    public void saveLogic() {
        // The effect is flagged for full recalculation and marked unresolved only when it is
        // edited outside the library.
        if(!inLibrary){
            effect.setTotalRecalculationRequired(true);
            effect.setResolved(false);
        }
        for (ObjectUpdateListener l : linteners) {
            // Each listener is called with null rather than the edited effect, once per array
            // entry; an empty array notifies no one.
            l.changed(null);
        }
        stage.close();
    }

    @Override
    public Node build() {
        // initPanels runs on each build, so every call makes new panels with a new flow and drops
        // the earlier ones.
        initPanels();
        BorderPane borderPane = new BorderPane();

        borderPane.setLeft(instrumentsPanel.build());
        borderPane.setCenter(workFlowPanel.build());

        return borderPane;
    }
}
