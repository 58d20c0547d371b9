/*
 * Builds new nodes for a VRL workflow flow from a connector type name, each holding a default data
 * model for that type. getNode picks the model, and createNode wraps it in a value object, adds it
 * to the flow and hooks every output connector. Clicking a hooked output creates a node of that
 * connector's type at the click point and connects the two, so a user can grow a graph one click
 * at a time.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.model.NodeDataModel;
import com.ralvavia.temp_extraction.plugin.feature.model.EffectMultiplyingSettings;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.SavingThrowDataHolder;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.map.template.MapTemplate;

import eu.mihosoft.vrl.workflow.ClickEvent;
import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.DefaultValueObject;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.ValueObject;

import java.util.HashSet;
import java.util.Set;

import javafx.scene.input.MouseEvent;

public class EmptyNodeFactory {
    /**
     * Passed to NodeDataModelFactory and used to build the default effect and usage objects.
     */
    private AbstractApp app;
    /**
     * The flow that receives every created node and connection.
     */
    private VFlow flow;

    public EmptyNodeFactory(AbstractApp app, VFlow flow) {
        this.app = app;
        this.flow = flow;
    }

    /**
     * Matches the exact type string; a type with no case leaves newNode null, and null is
     * returned.
     */
    public VNode getNode(String connectorType) {
        VNode newNode = null;
        switch (connectorType) {
            // Effect and Modify Target both start from a fresh default effect from the behavior
            // library.
            case "Effect":
                newNode = createNode(NodeDataModelFactory.effectDataModel(
                        app.accessFeatureBehaviorLibrary().buildDefaultEffect(), app));
                break;
            case "Creature Attack":
                newNode = createNode(NodeDataModelFactory.attackDataModel(new CreatureAttack(), app));
                break;
            case "Attack damage":
                newNode = createNode(NodeDataModelFactory.attackDamageDataModel(new CreatureAttackDamage(), app));
                break;
            // Dice and Color share one empty data model that records only the connector type.
            case "Dice":
            case "Color":
                newNode =  createEmptyNode(connectorType);
                break;
            case "Log Entry":
                newNode = createNode(NodeDataModelFactory.logEntryDataModel("log text"));
                break;
            // Operator and Value get the same value model, starting from an empty string.
            case "Operator":
            case "Value":
                newNode = createNode(NodeDataModelFactory.valueDataModel("", app));
                break;
            // Starts from an empty holder with the Primary save name.
            case "Save / Attack":
                newNode = createNode(NodeDataModelFactory.featureSavingThrowDataModel(new SavingThrowDataHolder(), null, app, FeatureEffectUseSave.Primary.getName()));
                break;
            case "Multiply Effect":
                newNode = createNode(NodeDataModelFactory.effectMultDataModel(new EffectMultiplyingSettings(),app));
                break;
            case "Duration":
                newNode = createNode(NodeDataModelFactory.durationDataModel(app.accessFeatureBehaviorLibrary().buildDefaultUsage()));
                break;
            case "Map Template":
                newNode = createNode(NodeDataModelFactory.mapTemplateDataModel(new MapTemplate(),app));
                break;
            // A new Status node starts with a set holding only "None".
            case "Status":
                Set<String> model = new HashSet<>();
                model.add("None");
                newNode = createNode(NodeDataModelFactory.effectStatusDataModel(model,app));
                break;
            case "Save Type":
                newNode = createNode(NodeDataModelFactory.effectSaveTypeDataModel(FeatureEffectUseSave.None.getName(),app));
                break;
            case "Modify Target":
                newNode = createNode(NodeDataModelFactory.modifyTargetDataModel(app.accessFeatureBehaviorLibrary().buildDefaultEffect(),app));
                break;
        }
        return newNode;
    }

    private VNode createEmptyNode(String connectionType) {
        return createNode(NodeDataModelFactory.emptyDataModel(connectionType));
    }

    /**
     * The node is added to the flow before its connectors are hooked, so initConnectors sees the
     * outputs the flow built for it.
     */
    private VNode createNode(NodeDataModel dataModel) {
        ValueObject newValue = new DefaultValueObject();
        newValue.setValue(dataModel);
        final VNode newNode = flow.newNode(newValue);
        initConnectors(newNode);
        return newNode;
    }

    private void initConnectors(VNode graphNode) {
        // Shares this factory's app and flow, so nodes made by clicks land in the same flow and
        // have their own outputs hooked in turn.
        EmptyNodeFactory factory = new EmptyNodeFactory(app, flow);
        // Only outputs get listeners; inputs are left as they are.
        for (Connector connector : graphNode.getOutputs()) {
            // Clicking an output connector creates a matching node at the click position and connects it
            connector.addClickEventListener(e -> {
                ClickEvent event = (ClickEvent)e;
                VNode newNode = factory.getNode(connector.getType());
                // The scene coordinates of the click become the new node's position, which relies
                // on the click event wrapping a MouseEvent.
                newNode.setX(((MouseEvent)event.getEvent()).getSceneX());
                newNode.setY(((MouseEvent)event.getEvent()).getSceneY());
                // Looks up the connector on the new node by the clicked output's type name and
                // joins the two in the flow.
                Connector newCon = newNode.getConnector(connector.getType());
                flow.connect(connector, newCon);
            });
        }
    }
}
