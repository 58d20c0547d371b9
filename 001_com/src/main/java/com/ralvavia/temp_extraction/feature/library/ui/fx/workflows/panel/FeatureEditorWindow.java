/*
 * A window that opens a FeatureBehavior for editing; on initPanels(Stage) it creates a
 * FeatureBehaviorEditorKit bound to that stage, so saving in the kit closes the window after the
 * listeners are told.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel;

import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.calsatro.d20.common.AbstractApp;

import javafx.stage.Stage;

public class FeatureEditorWindow extends AbstractWorkflowEditorWindow {

    protected FeatureBehavior currentFeatureBehavior;

    public FeatureEditorWindow(ObjectUpdateListener[] linteners, FeatureBehavior featureBehavior, AbstractApp app, boolean inLibrary){
        super(app, linteners, inLibrary);
        currentFeatureBehavior = featureBehavior;
    }

   /**
    * The stage is handed to the kit because the kit's saveLogic() closes it once saving is done.
    */
   protected void initPanels(Stage stage) {
        kit = new FeatureBehaviorEditorKit(linteners, currentFeatureBehavior, abstractApp, stage, inLibrary);
    }
}
