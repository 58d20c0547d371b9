/*
 * Base for the pair of panels that make up one editor. Subclasses create workFlowPanel and
 * instrumentsPanel in initPanels, lay them out in build, and handle a save in saveLogic, using the
 * stored listeners, stage and inLibrary flag.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel;

import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.calsatro.d20.common.AbstractApp;

import javafx.scene.Node;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;

public abstract class EditorPanelsKit {
    protected AbstractWorkFlowPanel workFlowPanel;
    protected AbstractFlowInstrumentsPanel instrumentsPanel;
    protected ObjectUpdateListener[] linteners;
    protected AbstractApp abstractApp;
    protected HTMLEditor notes;
    protected HTMLEditor description;
    protected HTMLEditor shortDescription;

    protected boolean inLibrary;

    protected Stage stage;

    public EditorPanelsKit(ObjectUpdateListener[] linteners, AbstractApp app, Stage stage, boolean inLibrary){
        this.linteners = linteners;
        this.abstractApp = app;
        this.stage = stage;
        this.inLibrary = inLibrary;
    }

    protected abstract void initPanels();

    public abstract void saveLogic();

    public abstract Node build();

}
