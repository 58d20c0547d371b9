/*
 * Base for the canvas side of a workflow editor. It owns a VFlow created at construction, and
 * build() turns that flow into a scalable canvas. build registers a skin factory that maps
 * data-model type names to node skin classes and attaches it to the flow. It then calls the
 * subclass's loadDiagram to fill the flow and finally runs a naive layout over the flow model.
 * Because the flow exists before build, kits can hand getFlow() to the instruments panel first.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.panel;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.AttackDamageNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.ColorNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.DiceNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.DurationNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.EffectCreatureStatusNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.EffectMultNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.EffectNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.EmbeddedAttackNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.FXNodeDataModelSkinFactory;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.FeatureNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.FeatureSavingThrowNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.LogEntryNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.MapTemplateNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.ModTargetNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.OperatorNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.SaveTypeNodeSkin;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.skins.ValueNodeSkin;
import com.calsatro.d20.common.AbstractApp;

import eu.mihosoft.vrl.workflow.FlowFactory;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.fx.ScalableContentPane;
import eu.mihosoft.vrl.workflow.incubating.LayoutGeneratorNaive;
import eu.mihosoft.vrl.workflow.skin.SkinFactory;

import javafx.scene.Node;

import org.apache.log4j.Logger;

public abstract class AbstractWorkFlowPanel {
    /**
     * Static and protected, so one logger is shared by this class and all its subclasses.
     */
    protected static final Logger lg = Logger.getLogger(AbstractWorkFlowPanel.class);
    protected VFlow flow;
    protected AbstractApp app;

    public AbstractWorkFlowPanel(AbstractApp app) {
        this.app = app;
        // Created here rather than in build, so EffectKit.initPanels can pass getFlow() to the
        // instruments panel before the canvas is built.
        flow = FlowFactory.newFlow();
    }

    public VFlow getFlow() {
        return flow;
    }

    protected abstract void loadDiagram();

    /**
     * Maps each type name to the skin class used to draw that node on the given canvas. Twelve of
     * these names are the ones the instruments panel buttons pass to EmptyNodeFactory; "Feature",
     * "Log Entry", "Creature Attack" and "Attack damage" have no button there.
     */
    protected FXNodeDataModelSkinFactory buildSkinFactory(ScalableContentPane canvas){
        FXNodeDataModelSkinFactory fXSkinFactory = new FXNodeDataModelSkinFactory(canvas);
        fXSkinFactory.addSkinClassForDataModel("Feature", FeatureNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Operator", OperatorNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Value", ValueNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Color", ColorNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Effect", EffectNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Log Entry", LogEntryNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Map Template", MapTemplateNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Modify Target", ModTargetNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Duration", DurationNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Save / Attack", FeatureSavingThrowNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Save Type", SaveTypeNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Dice", DiceNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Creature Attack", EmbeddedAttackNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Attack damage", AttackDamageNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Multiply Effect", EffectMultNodeSkin.class);
        fXSkinFactory.addSkinClassForDataModel("Status", EffectCreatureStatusNodeSkin.class);
        return fXSkinFactory;
    }

    protected Node build() {
        ScalableContentPane canvas = new ScalableContentPane();
        // setAll replaces any existing style classes, so "vflow-background" is the canvas's only
        // style class.
        canvas.getStyleClass().setAll("vflow-background");

        FXNodeDataModelSkinFactory fXSkinFactory = buildSkinFactory(canvas);
        flow.addSkinFactories(new SkinFactory[]{fXSkinFactory});
        flow.setVisible(true);

        // Loading runs after the skin factory is attached and before the layout pass, so the
        // layout works on the nodes loadDiagram added.
        loadDiagram();

        LayoutGeneratorNaive layouter = new
                LayoutGeneratorNaive();
        layouter.setWorkflow(flow.getModel());
        // Autoscaling of nodes is switched off for this layout pass, which then runs once per
        // build.
        layouter.setAutoscaleNodes(false);
        layouter.generateLayout();

        return canvas;
    }
}
