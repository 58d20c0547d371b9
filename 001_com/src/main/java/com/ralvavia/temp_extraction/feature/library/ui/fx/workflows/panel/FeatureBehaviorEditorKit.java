/*
 * Provides the editor for one FeatureBehavior, with a workflow graph and an instruments panel on a
 * Flow tab, and HTML editors for description, short description and notes. build() must be the
 * first call, because it calls initPanels() to create the panels that saveLogic() later reads.
 * Saving writes each editor back into the shared FeatureBehavior and the FeatureUsage it holds.
 * Outside the library, saving also flags every effect for recalculation. It then passes the
 * behavior to each listener and closes the stage the kit was given.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel;

import com.ralvavia.temp_extraction.feature.library.ui.fx.ObjectUpdateListener;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.AbstractApp;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.web.HTMLEditor;
import javafx.stage.Stage;

public class FeatureBehaviorEditorKit extends EditorPanelsKit {

    private TabPane tabs;
    private BorderPane borderPane;
    /**
     * The object being edited, changed in place by saveLogic(); listeners get this same instance.
     */
    private FeatureBehavior currentFeatureBehavior;

    /**
     * Only stores the arguments; no panels exist until build() runs initPanels().
     */
    public FeatureBehaviorEditorKit(ObjectUpdateListener[] linteners, FeatureBehavior featureBehavior, AbstractApp app, Stage stage, boolean inLibrary) {
        super(linteners, app, stage, inLibrary);
        this.currentFeatureBehavior = featureBehavior;
    }

    /**
     * Fills the panel fields inherited from EditorPanelsKit. The instruments panel gets the flow
     * panel's VFlow so it can read the graph back on save. The editors start from the behavior's
     * stored HTML, so getFeatureUsage() must not be null here.
     */
    @Override
    protected void initPanels() {
        workFlowPanel = new FeatureFlowPanel(currentFeatureBehavior, abstractApp, false);
        instrumentsPanel = new FeatureInstrumentsPanel(this, workFlowPanel.getFlow(), abstractApp, currentFeatureBehavior);
        notes = new HTMLEditor();
        notes.setHtmlText(currentFeatureBehavior.getFeatureUsage().getNotes());
        description = new HTMLEditor();
        description.setHtmlText(currentFeatureBehavior.getFeatureUsage().getDescription());
        shortDescription = new HTMLEditor();
        shortDescription.setHtmlText(currentFeatureBehavior.getShortDescription());
    }

    @Override
    public void saveLogic() {
        // The instruments panel saves first, so the graph is read into the behavior before the
        // text fields are stored and before listeners see it.
        instrumentsPanel.saveLogic();
        currentFeatureBehavior.getFeatureUsage().setNotes(notes.getHtmlText());
        currentFeatureBehavior.getFeatureUsage().setDescription(description.getHtmlText());
        currentFeatureBehavior.setShortDescription(shortDescription.getHtmlText());
        // A behavior edited outside the library may already have resolved effects, so each one is
        // marked unresolved and flagged for a full recalculation.
        if (!inLibrary) {
            for (FeatureEffect fE : currentFeatureBehavior.getFeatureEffects()) {
                fE.setTotalRecalculationRequired(true);
                fE.setResolved(false);
            }
        }
        // Listeners get the same behavior instance; a FeatureBehaviorContainer listener replaces
        // its stored entry for that feature with it.
        for (ObjectUpdateListener linteners : linteners) {
            linteners.changed(currentFeatureBehavior);
        }
        // Closing the stage ends the edit session; this runs only after every listener has been
        // told.
        stage.close();
    }

    protected Button buildSaveButton() {
        Button save = JFXLAF.Bttn.icon("common");
        save.setText("   Save   ");
        save.setId("feature_lib_del_button");
        save.setOnAction(event -> saveLogic());
        return save;
    }

    /**
     * Builds a new set of panels on each call, so calling it twice drops any unsaved edits made in
     * the earlier panels.
     */
    public Node build(){
        initPanels();
        borderPane = new BorderPane();
        borderPane.setId("feature_lib_main_border_panel");

        BorderPane flow = new BorderPane();
        flow.setCenter(workFlowPanel.build());
        flow.setBottom(instrumentsPanel.build());

        Tab flowTab = new Tab("Flow");
        flowTab.setContent(flow);

        Tab descriptionTab = new Tab("Description");
        descriptionTab.setContent(description);

        Tab shortDescriptionTab = new Tab("Short Description");
        shortDescriptionTab.setContent(shortDescription);

        Tab notesTab = new Tab("Notes");
        notesTab.setContent(notes);

        tabs = JFXLAF.Tabs.defaultStyle();

        tabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

        // Adding the tabs in this order makes Description the first tab, even though Flow is
        // created earlier.
        tabs.getTabs().addAll(descriptionTab, flowTab, shortDescriptionTab, notesTab);

        borderPane.setCenter(tabs);
        HBox box = new HBox();
        box.setAlignment(Pos.CENTER);
        box.getChildren().addAll(buildSaveButton());
        borderPane.setBottom(box);

        return borderPane;
    }
}
