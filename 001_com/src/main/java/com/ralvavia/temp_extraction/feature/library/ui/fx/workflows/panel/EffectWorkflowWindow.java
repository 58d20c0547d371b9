/*
 * Opens the effect editor window titled "Edit Effect". Its initPanels supplies an EffectKit for
 * the given effect and passes on the window's own stage, so saving through the kit closes this
 * window.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel;

import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.calsatro.d20.common.AbstractApp;

import javafx.stage.Stage;

public class EffectWorkflowWindow extends AbstractWorkflowEditorWindow {
    private FeatureEffect effect;
    public EffectWorkflowWindow(ObjectUpdateListener[] linteners, FeatureEffect effect, AbstractApp app, boolean inLibrary){
        super(app, linteners, inLibrary);
        this.effect = effect;
        setTitle("Edit Effect");
    }

    @Override
    protected void initPanels(Stage stage) {
        kit = new EffectKit(linteners, effect , abstractApp, stage, inLibrary);
    }
}
