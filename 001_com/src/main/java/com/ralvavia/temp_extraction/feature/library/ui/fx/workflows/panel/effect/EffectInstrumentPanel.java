/*
 * Builds the tool column for editing one FeatureEffect's workflow: a "Nodes:" header, a "Basic"
 * section with node buttons, further utility tools and a Save button. On save, the effect is
 * flagged for a full recalculation and the shared VFlow graph is read back into it through the
 * inherited reader. After that the parent kit's own saveLogic() runs. The effect instance passed
 * in is edited in place.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.effect;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.AbstractFlowInstrumentsPanel;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel.EditorPanelsKit;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.calsatro.d20.JFXLAF;
import com.calsatro.d20.common.AbstractApp;

import eu.mihosoft.vrl.workflow.VFlow;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;

public class EffectInstrumentPanel extends AbstractFlowInstrumentsPanel {

    private FeatureEffect effect;
    public EffectInstrumentPanel(EditorPanelsKit parent, VFlow flow, AbstractApp app, FeatureEffect effect){
        super(app, parent, flow);
        this.effect = effect;
    }

    public Node build(){
        VBox box = new VBox();
new JFXLAF.Lbl.Sty();Label name = JFXLAF.Lbl.Sty.sectionHeader("Nodes:");
        box.getChildren().addAll(name, mainTools(), utilTools(), buildSaveButton());
        return box;
    }

    /**
     * Groups the effect, modification and save-type node buttons into one collapsible "Basic"
     * section.
     */
    protected Node mainTools(){
        VBox basic = new VBox();
        basic.getChildren().addAll(buildEffectNodeButton(),buildModificationNodeButton(),buildSaveTypeNodeButton());
        TitledPane tp = new TitledPane("Basic", basic);
        return tp;
    }

    protected Button buildSaveButton() {
        Button save = JFXLAF.Bttn.icon("common");
        save.setText("   Save   ");
        save.setId("feature_lib_del_button");
        // The effect is read from the graph before the parent saves, so the parent works with the
        // updated effect.
        save.setOnAction(event -> {
            saveLogic();
            parentView.saveLogic();
        });
        return save;
    }

    /**
     * The recalculation flag is set before the graph is read, so the effect is marked stale even
     * if reading changes nothing.
     */
    protected void saveLogic(){
        effect.setTotalRecalculationRequired(true);
        reader.readEffectData(effect, flow);
    }
}
