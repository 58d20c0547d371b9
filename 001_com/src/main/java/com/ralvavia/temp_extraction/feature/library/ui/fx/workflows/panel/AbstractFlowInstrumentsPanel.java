/*
 * Base for the side panel of a workflow editor that offers buttons for adding nodes to a flow. The
 * constructor stores the app, the owning kit and the flow, and builds an EmptyNodeFactory bound to
 * that flow. Each button passes a fixed type name to that factory's getNode when clicked.
 * mainTools and utilTools group the buttons into collapsed titled panes, which subclasses arrange
 * in build.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping.EmptyNodeFactory;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping.FlowDiagramReader;
import com.ralvavia.temp_extraction.plugin.feature.service.FeatureLibraryCommonData;
import com.calsatro.d20.common.AbstractApp;

import eu.mihosoft.vrl.workflow.VFlow;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;

public abstract class AbstractFlowInstrumentsPanel extends BorderPane {
    protected FeatureLibraryCommonData commonData;
    protected AbstractApp app;
    protected VFlow flow;
    protected EditorPanelsKit parentView;

    protected EmptyNodeFactory emptyNodeFactory;
    protected FlowDiagramReader reader;

    public AbstractFlowInstrumentsPanel(AbstractApp app, EditorPanelsKit parent, VFlow flow) {
        this.app = app;
        this.parentView = parent;
        this.flow = flow;
        // The app.accessGame() chain runs inside the constructor, so the app must already provide
        // its game when a panel is created.
        commonData = app.accessGame().accessFeatureLibraryCommonData();

        reader = new FlowDiagramReader(app);
        // The factory is tied to the flow given here, so nodes made from these buttons land in the
        // same flow the kit's canvas shows.
        emptyNodeFactory = new EmptyNodeFactory(app, flow);
    }

    /**
     * Called from the kit's build; EffectKit puts the returned node on the left of its layout.
     */
    protected abstract Node build();

    /**
     * Each button's type name matches a key registered in AbstractWorkFlowPanel.buildSkinFactory,
     * for example "Effect" maps to EffectNodeSkin; both lists must change together when a name is
     * renamed.
     */
    protected Button buildEffectNodeButton() {
        Button button = new Button("Effect");
        button.setOnAction(event -> emptyNodeFactory.getNode("Effect"));
        return button;
    }

    protected Button buildMapTemplateNodeButton() {
        Button button = new Button("Map Template");
        button.setOnAction(event -> emptyNodeFactory.getNode("Map Template"));
        return button;
    }

    protected Button buildModificationNodeButton() {
        Button button = new Button("Modify Target");
        button.setOnAction(event -> emptyNodeFactory.getNode("Modify Target"));
        return button;
    }

    protected Button buildSaveTypeNodeButton() {
        Button button = new Button("Save Type");
        button.setOnAction(event -> emptyNodeFactory.getNode("Save Type"));
        return button;
    }

    protected Button buildDurationNodeButton() {
        Button button = new Button("Duration");
        button.setOnAction(event -> emptyNodeFactory.getNode("Duration"));
        return button;
    }

    protected Button buildSaveNodeButton() {
        Button button = new Button("Save / Attack");
        button.setOnAction(event -> emptyNodeFactory.getNode("Save / Attack"));
        return button;
    }

    protected Button buildEffectMultNodeButton() {
        Button button = new Button("Multiply Effect");
        button.setOnAction(event -> emptyNodeFactory.getNode("Multiply Effect"));
        return button;
    }

    protected Button buildEffectStatusNodeButton() {
        Button button = new Button("Status");
        button.setOnAction(event -> emptyNodeFactory.getNode("Status"));
        return button;
    }

    /**
     * The order in addAll is the top-to-bottom order of the buttons in the pane.
     */
    protected Node mainTools() {
        VBox basic = new VBox();
        basic.getChildren().addAll(
                buildEffectNodeButton(),
                buildMapTemplateNodeButton(),
                buildModificationNodeButton(),
                buildDurationNodeButton(),
                buildSaveNodeButton(),
                buildSaveTypeNodeButton(),
                buildEffectMultNodeButton(),
                buildEffectStatusNodeButton()
        );

        TitledPane tp = new TitledPane("Basic", basic);
        // Both tool groups start collapsed, so the panel opens showing only the group titles.
        tp.setExpanded(false);
        return tp;
    }

    protected Node utilTools() {
        VBox basic = new VBox();
        basic.getChildren().addAll(
                buildPlusNodeButton(),
                buildValueNodeButton(),
                buildDiceNodeButton(),
                buildColorNodeButton()
        );

        TitledPane tp = new TitledPane("Util", basic);
        tp.setExpanded(false);
        return tp;
    }

    /**
     * The four util-button builders are private, so subclasses cannot override them the way they
     * can override the protected basic-button builders.
     */
    private Button buildPlusNodeButton() {
        Button button = new Button("Operator");
        button.setOnAction(event -> emptyNodeFactory.getNode("Operator"));
        return button;
    }

    private Button buildValueNodeButton() {
        Button button = new Button("Value");
        button.setOnAction(event -> emptyNodeFactory.getNode("Value"));
        return button;
    }

    private Button buildDiceNodeButton() {
        Button button = new Button("Dice");
        button.setOnAction(event -> emptyNodeFactory.getNode("Dice"));
        return button;
    }

    private Button buildColorNodeButton() {
        Button button = new Button("Color");
        button.setOnAction(event -> emptyNodeFactory.getNode("Color"));
        return button;
    }

    /**
     * Declared here but called by no code in this class; each subclass supplies its own save
     * behaviour.
     */
    protected abstract void saveLogic();

}
