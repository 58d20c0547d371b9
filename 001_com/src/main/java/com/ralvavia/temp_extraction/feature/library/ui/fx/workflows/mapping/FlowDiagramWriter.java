/*
 * Builds a node graph in a VFlow from a feature's behavior, or from a single effect. Each piece of
 * data becomes a node made from a NodeDataModelFactory data model, and each child is linked by
 * connecting a named connector on the parent to a named connector on the child. writeFeatureToFlow
 * creates the root feature node first, then each helper hangs its own branch under it;
 * writeEffectToFlow draws one effect with no parent. Every node goes through createNode, which
 * adds it to the shared flow and makes its output connectors clickable so they spawn linked empty
 * nodes.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.model.NodeDataModel;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.evrenix.jfx.JFXColor;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;

import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.DefaultValueObject;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;
import eu.mihosoft.vrl.workflow.ValueObject;

import javafx.scene.input.MouseEvent;

import static com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping.NodeDataModelFactory.*;

public class FlowDiagramWriter {
    private final AbstractApp abstractApp;
    /**
     * Receives every node and connection this writer makes; nothing is ever removed, so writing
     * the same feature twice leaves duplicate nodes in the flow.
     */
    private final VFlow flow;

    public FlowDiagramWriter(AbstractApp abstractApp, VFlow flow) {
        this.flow = flow;
        this.abstractApp = abstractApp;
    }

    public void writeFeatureToFlow(FeatureBehavior behavior) {
        // The feature node must exist before the helpers run, because each helper connects its
        // branch to it.
        VNode feature = createNode(buildFeatureDataModel(behavior, abstractApp));
        mapTemplateNode(behavior, feature);
        effectsDuration(behavior, feature);
        featureEffects(behavior, feature);
        featureSavingThrow(behavior, feature);
        featureSaveAttack(behavior, feature);
        creatureAttack(behavior, feature);
    }

    /**
     * Each attack gets a node linked to the feature, plus one node per damage entry hanging off
     * the attack's damage-list connector.
     */
    private void creatureAttack(FeatureBehavior behavior, VNode feature) {
        if (!behavior.getAttacks().isEmpty()) {
            for (CreatureAttack attack : behavior.getAttacks()) {
                VNode attackNode = createNode(attackDataModel(attack, abstractApp));
                if (feature != null)
                    flow.connect(
                            feature.getConnector("Creature Attack"),
                            attackNode.getConnector("Creature Attack"));

                for (CreatureAttackDamage damage : attack.getDamages()) {
                    VNode dmgNode = createNode(attackDamageDataModel(damage, abstractApp));
                    flow.connect(
                            attackNode.getConnector("attack_dmg_lis_prop"),
                            dmgNode.getConnector("Attack damage")
                    );
                }
            }
        }
    }

    public void writeEffectToFlow(FeatureEffect effect) {
        // A null parent makes writeEffect skip the Effect link, so the effect node becomes a root
        // of its own.
        writeEffect(null, effect);
    }


    private void featureSavingThrow(FeatureBehavior behavior, VNode feature) {
        // The usage-level check gates both saves, but primary and secondary are then tested
        // separately; both attach to the same Save / Attack connector, so a feature can show two
        // save nodes there.
        if (behavior.getFeatureUsage().hasSavingThrow()) {
            if (behavior.getFeatureUsage().getPrimarySave().hasSavingThrow()) {
                VNode primary = createNode(featureSavingThrowDataModel(behavior.getFeatureUsage().getPrimarySave(), null, abstractApp, FeatureEffectUseSave.Primary.getName()));

                flow.connect(
                        feature.getConnector("Save / Attack"),
                        primary.getConnector("Save / Attack")
                );

                // The DC becomes a text value node through String.valueOf, so a DC of 15 shows as
                // "15".
                VNode dc = createNode(valueDataModel(String.valueOf(behavior.getFeatureUsage().getPrimarySave().getSaveDC().getValueOrExpression()), abstractApp));

                flow.connect(
                        primary.getConnector("save_dc_value_property"),
                        dc.getConnector("Value")
                        );
            }
            if (behavior.getFeatureUsage().getSecondarySave().hasSavingThrow()) {
                VNode secondary = createNode(featureSavingThrowDataModel(behavior.getFeatureUsage().getSecondarySave(), null, abstractApp, FeatureEffectUseSave.Secondary.getName()));

                flow.connect(
                        feature.getConnector("Save / Attack"),
                        secondary.getConnector("Save / Attack")
                );

                VNode dc = createNode(valueDataModel(String.valueOf(behavior.getFeatureUsage().getSecondarySave().getSaveDC().getValueOrExpression()), abstractApp));

                flow.connect(
                        secondary.getConnector("save_dc_value_property"),
                        dc.getConnector("Value"));

            }
        }
    }

    private void featureSaveAttack(FeatureBehavior behavior, VNode feature) {
        if (behavior.getFeatureUsage().getAttackDataHolder() != null) {
            // An attack reuses the saving-throw model with a null save and the Attack name; its
            // attack bonus is shown through the same save_dc_value_property connector that a save
            // uses for its DC.
            VNode primary = createNode(featureSavingThrowDataModel(null, behavior.getFeatureUsage().getAttackDataHolder(), abstractApp, FeatureEffectUseSave.Attack.getName()));

            flow.connect(
                    feature.getConnector("Save / Attack"),
                    primary.getConnector("Save / Attack")
            );
            VNode dc = createNode(valueDataModel(String.valueOf(behavior.getFeatureUsage().getAttackDataHolder().getAttackBonus().getValueOrExpression()), abstractApp));

            flow.connect(
                    primary.getConnector("save_dc_value_property"),
                    dc.getConnector("Value")
            );
        }
    }

    private void featureEffects(FeatureBehavior behavior, VNode feature) {
        for (FeatureEffect effect : behavior.getFeatureEffects()) {
            writeEffect(feature, effect);
        }
    }

    /**
     * Always builds the chain effect, then modify target, then value; save type, multiplier, log
     * and status nodes are added only when the effect has that data.
     */
    private void writeEffect(VNode feature, FeatureEffect effect) {
        VNode effectNode = createNode(effectDataModel(effect, abstractApp));

        if (feature != null)
            flow.connect(
                    feature.getConnector("Effect"),
                    effectNode.getConnector("Effect")
                    );

        VNode modTarget = createNode(modifyTargetDataModel(effect, abstractApp));

        flow.connect(
                effectNode.getConnector("Modify Target"),
                modTarget.getConnector("Modify Target")
        );

        String value = String.valueOf(effect.getActionValue().getValueOrExpression());
        VNode modValue = createNode(valueDataModel(value, abstractApp));

        flow.connect(
                modTarget.getConnector("mod_target_value"),
                modValue.getConnector("Value")
        );

        // Effects with a save type of None get no save node.
        if (!effect.getUseSave().equals(FeatureEffectUseSave.None)) {
            VNode effectSave = createNode(effectSaveTypeDataModel(effect.getUseSave().getName(), abstractApp));

            flow.connect(
                    effectNode.getConnector("Save Type"),
                    effectSave.getConnector("Save Type")
            );
        }

        if (effect.isMultipleEffect()) {
            VNode effectMult = createNode(effectMultDataModel(effect.getEffectMultiplyingSettings(), abstractApp));

            flow.connect(
                    effectNode.getConnector("Multiply Effect"),
                    effectMult.getConnector("Multiply Effect")
            );
        }

        if (effect.getLog() != null && !effect.getLog().isEmpty()) {
            VNode logNode = createNode(logEntryDataModel(effect.getLog()));
            flow.connect(
                    effectNode.getConnector("Log Entry"),
                    logNode.getConnector("Log Entry")
            );
        }

        // A status list that contains "None" anywhere gets no status node, so ["Prone", "None"]
        // draws nothing here.
        if (effect.getStatuses() != null && !effect.getStatuses().isEmpty() && !effect.getStatuses().contains("None")) {
            VNode stausNode = createNode(effectStatusDataModel(effect.getStatuses(), abstractApp));
            flow.connect(
                    effectNode.getConnector("Status"),
                    stausNode.getConnector("Status")
            );
        }
    }

    private void effectsDuration(FeatureBehavior behavior, VNode feature) {
        // Instant usages get no duration node at all.
        if (!behavior.getFeatureUsage().isInstant()) {
            VNode duration = createNode(durationDataModel(behavior.getFeatureUsage()));

            // A duration of -1 leaves the duration node without a value child. Any value not equal
            // to Integer -1 gets one, so 3 becomes a value node "3".
            if (!behavior.getFeatureUsage().getDuration().getValueOrExpression().equals(Integer.valueOf(-1))) {
                VNode valueNode = createNode(valueDataModel(String.valueOf(behavior.getFeatureUsage().getDuration().getValueOrExpression()), abstractApp));
                flow.connect(
                        duration.getConnector("duration_value"),
                        valueNode.getConnector("Value")
                        );
            }

            flow.connect(
                    feature.getConnector("Duration"),
                    duration.getConnector("Duration")
                    );
        }
    }

    private void mapTemplateNode(FeatureBehavior behavior, VNode feature) {
        if (behavior.getFeatureUsage().isTemplate()) {
            VNode mapTmplate = createNode(mapTemplateDataModel(behavior.getFeatureUsage().getMapTemplate(), abstractApp));

            flow.connect(
                    feature.getConnector("Map Template"),
                    mapTmplate.getConnector("Map Template")
            );

            // The template's color is converted from an AWT color to a JavaFX color before it goes
            // into the color node.
            VNode color = createNode(colorDataModel(JFXColor.convertFromAWT(behavior.getFeatureUsage().getMapTemplate().getColor())));

            flow.connect(
                    mapTmplate.getConnector("Color"),
                    color.getConnector("Color")
                    );
        }
    }

    /**
     * Every node passes through here: the data model is wrapped in a ValueObject, added to the
     * flow, and its connectors are wired only after the node exists.
     */
    private VNode createNode(NodeDataModel dataModel) {
        VNode node = null;

        ValueObject valueObject = new DefaultValueObject();

        valueObject.setValue(dataModel);
        node = flow.newNode(valueObject);

        initConnectors(node);

        return node;
    }

    private void initConnectors(VNode node) {
        // One factory per node is shared by the listeners of all that node's output connectors.
        EmptyNodeFactory emptyNodeFactory = new EmptyNodeFactory(abstractApp, flow);

        for (Connector connector : node.getOutputs()) {
            // clicking an output connector creates a matching empty node at the cursor and links it
            connector.addClickEventListener(event -> {
                // The clicked connector's type picks the kind of empty node, and the same type is
                // then used as the new node's connector name, so that node needs a connector named
                // after the type.
                VNode newNode = emptyNodeFactory.getNode(connector.getType());
                // The click event is cast to MouseEvent, and the new node is placed at the scene
                // coordinates of the click.
                newNode.setX(((MouseEvent) event.getEvent()).getSceneX());
                newNode.setY(((MouseEvent) event.getEvent()).getSceneY());

                Connector newCon = newNode.getConnector(connector.getType());
                // Connecting the clicked output to the new node's matching connector makes the
                // spawned node a child of the clicked one.
                flow.connect(connector, newCon);
            });
        }
    }
}
