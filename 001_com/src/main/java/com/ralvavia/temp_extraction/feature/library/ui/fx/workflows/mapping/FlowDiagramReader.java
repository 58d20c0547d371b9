/*
 * Turns a node diagram from the VRL workflow library into feature and effect model objects by
 * copying each node's form values into the matching model fields. The two public readers find the
 * root node by title and walk its output connections depth first. Each node's children are handled
 * before the node itself, so Operator, Value, Dice and Color nodes push their results into the
 * parent's NodeDataModel before the parent node is read. Each handler chooses its work by the
 * node's title and writes into a FeatureBehavior, FeatureEffect, CreatureAttack or MapTemplate.
 * Output connectors with no connection reset the matching fields to defaults, so unlinking a
 * branch in the diagram clears that part of the model.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.model.NodeDataModel;
import com.ralvavia.temp_extraction.plugin.feature.model.EffectMultiplyingSettings;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.MultApplyType;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.AttackDataHolder;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.SavingThrowDataHolder;
import com.evrenix.jfx.JFXColor;
import com.calsatro.common.util.Pair;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.console.SquareBlastValue;
import com.calsatro.d20.common.console.SquareBurstValue;
import com.calsatro.d20.common.console.ValueWithUnit;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.creature.attack.CreatureAttackStyleFactory;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.dice.DiceFormatException;
import com.calsatro.d20.common.map.template.MapTemplate;

import eu.mihosoft.vrl.workflow.Connection;
import eu.mihosoft.vrl.workflow.Connections;
import eu.mihosoft.vrl.workflow.Connector;
import eu.mihosoft.vrl.workflow.VFlow;
import eu.mihosoft.vrl.workflow.VNode;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

public class FlowDiagramReader {

    /**
     * Gives access to the feature behavior library used to build the feature instance, and to the
     * custom defense names appended to the standard defense list.
     */
    private AbstractApp app;

    public FlowDiagramReader(AbstractApp app) {
        this.app = app;
    }

    /**
     * Rebuilds the behavior from the diagram: effects and attacks are emptied, both save DCs are
     * set to -1 and the attack holder is dropped, so only what the diagram holds survives. Each
     * subtree below the Feature node is then walked. The Feature node itself is read last, which
     * builds the feature object and resets the fields of unconnected connectors.
     */
    public void readFeatureData(FeatureBehavior behavior, VFlow diagram) {
        VNode featureNode = findNodeByType("Feature", diagram);
        List<VNode> outputs = findOutPutNodes(featureNode);
        behavior.getFeatureEffects().clear();
        behavior.getAttacks().clear();
        behavior.getFeatureUsage().getPrimarySave().getSaveDC().setValueOrExpression(-1);
        behavior.getFeatureUsage().getSecondarySave().getSaveDC().setValueOrExpression(-1);
        behavior.getFeatureUsage().setAttackDataHolder(null);
        for (VNode node : outputs) {
            handleFeatureLeafs(featureNode, node, behavior);
        }
        readFeatureNode(featureNode, behavior);
    }

    /**
     * Fills the given effect from the subtree below the first node titled Effect; unlike
     * readFeatureData it clears nothing beforehand.
     */
    public void readEffectData(FeatureEffect effect, VFlow flow) {
        VNode effectNode = findNodeByType("Effect", flow);
        List<VNode> outputs = findOutPutNodes(effectNode);

        for (VNode node : outputs) {
            handleEffectLeafs(effectNode, node, effect);
        }
    }

    /**
     * Walks the diagram in post-order: the recursion reaches the deepest nodes first, so a
     * parent's model already holds its children's results when the parent is handled. For the Log
     * Entry, Modify Target, Save Type, Multiply Effect and Status titles, the target effect is the
     * "effect_object" held in the parent's model, so these nodes take effect only when attached
     * under an Effect node. Titles not listed here are ignored.
     */
    private void handleFeatureLeafs(VNode parent, VNode node,
                                    FeatureBehavior featureBehavior) {
        List<VNode> outputs = findOutPutNodes(node);
        for (VNode leaf : outputs)
            handleFeatureLeafs(node, leaf, featureBehavior);
        if (node.getTitle().equals("Operator")) {
            handleOperatorNode(parent, node);
        } else if (node.getTitle().equals("Value") || node.getTitle().equals("Dice")) {
            handleValueNode(parent, node);
        } else if (node.getTitle().equals("Log Entry")) {
            FeatureEffect effect = (FeatureEffect) getModel(parent)
                    .getValue("effect_object");
            handleLogEntryNode(node, effect);
        } else if (node.getTitle().equals("Color")) {
            handleColorNode(node, parent);
        } else if (node.getTitle().equals("Modify Target")) {
            FeatureEffect effect = (FeatureEffect) getModel(parent)
                    .getValue("effect_object");
            handleModTargetNode(node, effect);
        } else if (node.getTitle().equals("Effect")) {
            handleEffectNode(node, featureBehavior);
        } else if (node.getTitle().equals("Save Type")) {
            FeatureEffect effect = (FeatureEffect) getModel(parent)
                    .getValue("effect_object");
            handleSaveTypeNodeNode(node, effect);
        } else if (node.getTitle().equals("Save / Attack")) {
            handleSavingThrowNode(node, featureBehavior);
        } else if (node.getTitle().equals("Map Template")) {
            handleMapTemplateNode(node, featureBehavior);
        } else if (node.getTitle().equals("Duration")) {
            handleDurationNode(node, featureBehavior);
        } else if (node.getTitle().equals("Multiply Effect")) {
            FeatureEffect effect = (FeatureEffect) getModel(parent)
                    .getValue("effect_object");
            handleMultNodeNode(node, effect);
        } else if (node.getTitle().equals("Status")) {
            FeatureEffect effect = (FeatureEffect) getModel(parent)
                    .getValue("effect_object");
            handleStatusNodeNode(node, effect);
        } else if (node.getTitle().equals("Creature Attack")) {
            handleAttackNode(node, featureBehavior);
        }
    }

    /**
     * Replaces the effect's statuses with the selected set stored under the
     * "efffect_status_selected" key.
     */
    private void handleStatusNodeNode(VNode node, FeatureEffect effect) {
        NodeDataModel dataModel = getModel(node);
        effect.setStatuses((Set<String>) dataModel.getValue("efffect_status_selected"));
    }

    /**
     * Builds new multiplying settings on each call, replacing any earlier ones. The per-level
     * value is parsed with Double.parseDouble, so text that is not a number throws
     * NumberFormatException. The apply type is resolved from its name through
     * MultApplyType.getEnum.
     */
    private void handleMultNodeNode(VNode node, FeatureEffect effect) {
        NodeDataModel dataModel = getModel(node);
        EffectMultiplyingSettings multiplyingSettings = new EffectMultiplyingSettings();
        multiplyingSettings.setValuePerLevel(Double.parseDouble(dataModel.getValueAsString("effect_mult")));
        multiplyingSettings.setMultiplierClassName((List<String>) dataModel.getValue("effect_mult_class"));
        multiplyingSettings.setApplyAtLevel((List<String>) dataModel.getValue("effect_mult_level_selected"));
        multiplyingSettings.setMultApplyType(MultApplyType.getEnum(dataModel.getValueAsString("effect_mult_apply_type")));
        multiplyingSettings.setStackClassLevels((Boolean) dataModel.getValue("effect_mult_stack_levels"));
        multiplyingSettings.setUseFeaturelevel((Boolean) dataModel.getValue("effect_mult_use_feature_level"));
        effect.setEffectMultiplyingSettings(multiplyingSettings);
    }

    /**
     * Same post-order walk as handleFeatureLeafs, but for a single effect, with fewer titles: Log
     * Entry, Modify Target and Save Type write into the effect passed in. A nested Effect node is
     * handled with no behavior, so it is updated but added to no list.
     */
    private void handleEffectLeafs(VNode parent, VNode node,
                                   FeatureEffect effect) {
        List<VNode> outputs = findOutPutNodes(node);
        for (VNode leaf : outputs) {
            handleEffectLeafs(node, leaf, effect);
        }
        if (node.getTitle().equals("Operator")) {
            handleOperatorNode(parent, node);
        } else if (node.getTitle().equals("Value") || node.getTitle().equals("Dice")) {
            handleValueNode(parent, node);
        } else if (node.getTitle().equals("Modify Target")) {
            handleModTargetNode(node, effect);
        } else if (node.getTitle().equals("Log Entry")) {
            handleLogEntryNode(node, effect);
        } else if (node.getTitle().equals("Effect")) {
            handleEffectNode(node, null);
        } else if (node.getTitle().equals("Save Type")) {
            handleSaveTypeNodeNode(node, effect);
        }

    }

    /**
     * An empty log text is stored as null, so a blank Log Entry node means the effect has no log.
     */
    private void handleLogEntryNode(VNode node, FeatureEffect effect) {
        String val = getModel(node).getValueAsString("log_entry_text");
        if (val.isEmpty()) {
            val = null;
        }
        effect.setLog(val);
    }

    /**
     * Copies the duration value, either a number or an expression, along with the duration mode
     * string from the node.
     */
    private void handleDurationNode(VNode node, FeatureBehavior featureBehavior) {
        featureBehavior.getFeatureUsage().getDuration().setValueOrExpression(getModel(node).getValueAsString("duration_value"));
        featureBehavior.getFeatureUsage().setDurationMode(getModel(node).getValueAsString("duration_type"));
    }


    /**
     * Stores the picked color in the parent's model under "Color". Because children run first, a
     * Color node attached to a Map Template node has done this before handleMapTemplateNode reads
     * "Color" from its own model.
     */
    private void handleColorNode(VNode node, VNode parent) {
        getModel(parent).addPair("Color", getModel(node).getValue("Color"));
    }


    private void handleMapTemplateNode(VNode node, FeatureBehavior featureBehavior) {
        MapTemplate template = new MapTemplate();
        NodeDataModel dataModel = getModel(node);
        template.setVisible((Boolean) dataModel.getValue("map_template_visible"));
        template.setUseDuration((Boolean) dataModel.getValue("map_template_use_duration"));
        template.setColor(JFXColor.convertToAWT((Color) dataModel.getValue("Color")));
        String mode = dataModel.getValueAsString("map_template_mode");
        Object size = dataModel.getValue("map_template_size");
        Object sizeAddiitonal = dataModel.getValue("map_template_size_additional");
        // The name joins the rendered size and the mode, e.g. a size rendered as S gives "S
        // Burst"; Box joins both sizes as "WxH Box".
        if (mode.equals("Burst")) {
            template.setVector(new Point(((ValueWithUnit) size).getValueInSquares(), 0));
            template.setMode(0);
            template.setName(((ValueWithUnit) size).getRenderedValue() + " " + mode);
        } else if (mode.equals("Line")) {
            ValueWithUnit length = (ValueWithUnit) size;
            template.setVector(new Point(length.getValueInSquares(), 0));
            // Line uses the additional size as its width, while its length goes into the vector.
            template.setWidth(((ValueWithUnit) sizeAddiitonal).getValueInSquares());
            template.setMode(3);
            template.setName(length.getRenderedValue() + " " + mode);
        } else if (mode.equals("Cone")) {
            ValueWithUnit radius = (ValueWithUnit) size;
            template.setVector(new Point(radius.getValueInSquares(), 0));
            template.setMode(1);
            template.setName(radius.getRenderedValue() + " " + mode);
        } else if (mode.equals("Box")) {
            ValueWithUnit w = (ValueWithUnit) size;
            ValueWithUnit h = (ValueWithUnit) sizeAddiitonal;
            template.setVector(new Point(w.getValueInSquares(), h.getValueInSquares()));
            template.setMode(2);
            template.setName(w.getRenderedValue() + "x" + h.getRenderedValue() + " " + mode);
        } else if (mode.equals("Square Blast")) {
            SquareBlastValue value = (SquareBlastValue) size;
            // Square Blast uses the value's _id directly as the square count, while Square Burst
            // converts its _id through idToSquares.
            int squares = value._id;
            template.setVector(new Point(squares, squares));
            template.setMode(4);
            template.setName("Square Blast " + value._id);
        } else if (mode.equals("Square Burst")) {
            int squares = ((SquareBurstValue) size).idToSquares();
            template.setVector(new Point(squares, squares));
            template.setMode(5);
            template.setName("Square Burst " + ((SquareBurstValue) size)._id);
        }
        featureBehavior.getFeatureUsage().setMapTemplate(template);

    }


    /**
     * Fills either the attack holder or one of the two save holders, depending on the node's
     * "save_type" value.
     */
    private void handleSavingThrowNode(VNode node,
                                       FeatureBehavior featureBehavior) {
        NodeDataModel dataModel = getModel(node);
        if (dataModel.getValueAsString("save_type").equals(FeatureEffectUseSave.Attack.getName())) {
            // Reuses an existing holder, so each node of the attack type updates the same holder.
            // readFeatureData sets it to null first, so a new holder is created on each read.
            AttackDataHolder holder = featureBehavior.getFeatureUsage().getAttackDataHolder();
            if (holder == null) {
                holder = new AttackDataHolder();
            }
            holder.setThrowType(dataModel.getValueAsString("save_selected_attack"));
            // The attack bonus comes from the same "save_dc_value_property" key that holds the DC
            // in the save branch.
            holder.getAttackBonus().setValueOrExpression(dataModel.getValueAsString("save_dc_value_property"));
            holder.setResultType(dataModel.getValueAsString("save_result_type"));
            featureBehavior.getFeatureUsage().setAttackDataHolder(holder);
        } else {
            SavingThrowDataHolder data = null;
            // Only the exact text "Primary" selects the primary save; any other non-attack value
            // writes the secondary save.
            if (dataModel.getValueAsString("save_type").equals("Primary")) {
                data = featureBehavior.getFeatureUsage().getPrimarySave();
            } else {
                data = featureBehavior.getFeatureUsage().getSecondarySave();
            }
            data.getSaveDC().setValueOrExpression(dataModel.getValueAsString("save_dc_value_property"));
            byte saveType = 0;
            // The save id is resolved by name through the Rules method "Rules.Save.getID". Any
            // failure is printed, and the id stays 0.
            try {
                saveType = (Byte) Rules.getInstance().invokeMethod("Rules.Save.getID", dataModel.getValueAsString("save_throw_type"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.setSaveType(saveType);
            data.setSaveResult(dataModel.getValueAsString("save_result_type"));
        }

    }

    /**
     * The effect object lives in the Effect node's model, so the same instance is updated on every
     * read. The contains check keeps it from being added twice when the node is reached through
     * more than one path.
     */
    private void handleEffectNode(VNode effectNode, FeatureBehavior parent) {
        FeatureEffect effect = (FeatureEffect) getModel(effectNode).getValue("effect_object");
        effect.setTrigger(FeatureEffectTrigger.getEnum(getModel(effectNode).getValueAsString("effect_trigger")));
        if (parent != null) {
            if (!parent.getFeatureEffects().contains(effect))
                parent.getFeatureEffects().add(effect);
        }
        // The action value is already set at this point, because a Modify Target child is handled
        // before its Effect node. The roll-each-time flag is read only when that value is an
        // expression.
        if (effect.getActionValue().isExpression()) {
            effect.setRollEachTime((Boolean) getModel(effectNode).getValue("effect_roll"));
        }
        effect.setHealing((Boolean) getModel(effectNode).getValue("effect_positive"));
        effect.setApplyImmediately((Boolean) getModel(effectNode).getValue("effect_apply_immediately"));
        effect.setApplyOnSavePassed((Boolean) getModel(effectNode).getValue("effect_apply_on_save_passed"));
        effect.setTargetCaster((Boolean) getModel(effectNode).getValue("effect_target_caster"));
        // Each unconnected output resets its part of the effect. For example, an effect with no
        // Modify Target link gets target and type "None", group "Inert" and an action value of 0.
        // Without Multiply Effect, the settings become null; without Status, the status set
        // becomes {"None"}.
        List<Connector> outputs = selectEmptyOutputs(effectNode);
        for (Connector c : outputs) {
            if (c.getType().equals("Modify Target")) {
                effect.setModifyTarget("None");
                effect.setModifyType("None");
                effect.setModifyGroup("Inert");
                effect.getActionValue().setValueOrExpression(0);
            } else if (c.getType().equals("Save Type")) {
                effect.setUseSave(FeatureEffectUseSave.None);
            } else if (c.getType().equals("Multiply Effect")) {
                effect.setEffectMultiplyingSettings(null);
            } else if (c.getType().equals("Status")) {
                Set<String> status = new HashSet<>();
                status.add("None");
                effect.setStatuses(status);
            } else if (c.getType().equals("Log Entry")) {
                effect.setLog(null);
            }
        }
    }

    /**
     * Updates the damage object held in the node's model and appends it to the attack. Qualities
     * are replaced by the node's list. Text that parses as Dice sets the dice and clears the
     * equation. Text that throws DiceFormatException is kept whole as the equation expression, and
     * the dice are left as they were.
     */
    private void handleAttackDamageNode(VNode node, CreatureAttack parent) {
        CreatureAttackDamage dmg = (CreatureAttackDamage) getModel(node).getValue("attack_damage_object");
        List<String> qualities = (ArrayList<String>) getModel(node).getValue("attack_damage_type");
        dmg.getAttackQualities().clear();
        for (String qual : qualities)
            dmg.addQuality(qual);
        Dice dice = null;
        try {
            dice = new Dice((String) getModel(node).getValue("attack_damage_dice"));
            dmg.setDice(dice);
            dmg.getEquation().setValueOrExpression(null);

        } catch (DiceFormatException e) {
            dmg.getEquation().setValueOrExpression((String) getModel(node).getValue("attack_damage_dice"));
        }
        parent.getDamages().add(dmg);

    }


    /**
     * Builds a new attack for each Creature Attack node and appends it, so the number of attacks
     * equals the number of such nodes reached. readFeatureData empties the list before the walk.
     */
    @SuppressWarnings("serial")
    private void handleAttackNode(VNode dmgNode, FeatureBehavior parent) {
        List<CreatureAttack> attacks = parent.getAttacks();
        NodeDataModel dataModel = getModel(dmgNode);
        CreatureAttack attack = new CreatureAttack();
        attack.getToHit().setValueOrExpression(dataModel.getValueAsString("attack_to_hit_val_prop"));
        attack.setName(dataModel.getValueAsString("attack_name_prop"));
        List<String> crits = new ArrayList<String>() {
            {
                add("Max");
                add("x2");
                add("x3");
                add("x4");
                add("x5");
            }
        };
        // The threat text is parsed with Byte.valueOf, so it must be a whole number within the
        // byte range.
        attack.setCritMinThreat(Byte.valueOf(dataModel.getValueAsString("attack_crit_threat_prop")));
        // The multiplier is the index in the list above: "Max" gives 0, "x2" gives 1, up to "x5"
        // giving 4.
        attack.setCritMultiplier((byte) crits.indexOf(dataModel.getValueAsString("attack_crit_mult_prop")));
        byte NONE;
        try {
            String none = "None";
            // The ability list is the "none" name followed by the Rules ability names. Index 0
            // therefore maps to the NONE id, and index i maps to ability id i-1; for example, the
            // third Rules name sits at index 3 and becomes id 2. Any exception from the Rules
            // lookups is printed, and the ability fields not yet set keep their defaults.
            String[] NAMES = (String[]) (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
            NONE = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.NONE");
            none = (String) Rules.getInstance().invokeMethod("Rules.Ability.getName", NONE);
            String[] abilities = new String[NAMES.length + 1];
            System.arraycopy(NAMES, 0, abilities, 1, NAMES.length);
            abilities[0] = none;
            List<String> abils = Arrays.asList(abilities);
            byte toHit = (byte) abils.indexOf(dataModel.getValueAsString("attack_to_hit_type_prop"));
            if (toHit == 0)
                attack.setAbilityToHit(NONE);
            else
                attack.setAbilityToHit((byte) (toHit - 1));
            byte toDmg = (byte) abils.indexOf(dataModel.getValueAsString("attack_to_dmg_type_prop"));
            if (toDmg == 0)
                attack.setAbilityToDamage(NONE);
            else
                attack.setAbilityToDamage((byte) (toDmg - 1));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The defense index is taken over the standard AttackOptionsMemory names followed by any
        // custom defenses from the app, so custom entries get indices after the standard ones.
        String[] customDefenses = app.accessCustomDefense();
        String[] defenses;
        if (null != customDefenses) {
            defenses = new String[AttackOptionsMemory.NAMES.length + customDefenses.length];
            System.arraycopy(AttackOptionsMemory.NAMES, 0, defenses, 0, AttackOptionsMemory.NAMES.length);
            System.arraycopy(customDefenses, 0, defenses, AttackOptionsMemory.NAMES.length, customDefenses.length);
        } else {
            defenses = AttackOptionsMemory.NAMES;
        }
        List<String> def = Arrays.asList(defenses);
        attack.setDefense((byte) def.indexOf(dataModel.getValueAsString("attack_vs_defence_prop")));
        String cascade = dataModel.getValueAsString("attack_type_prop");
        // Only "Single attack", compared ignoring case, sets cascading to true; every other type
        // sets it to false.
        if (cascade.equalsIgnoreCase("Single attack"))
            attack.setAttackCascading(true);
        else
            attack.setAttackCascading(false);
        attack.setStyle(CreatureAttackStyleFactory.get(dataModel.getValueAsString("attack_hand_type_prop")));
        attack.getDamages().clear();
        // Damage nodes under this attack are handled here directly, because their title is not
        // among those handleFeatureLeafs handles.
        List<VNode> outputs = findOutPutNodes(dmgNode);
        for (VNode leaf : outputs)
            handleAttackDamageNode(leaf, attack);
        attacks.add(attack);
    }

    /**
     * Copies the target property, type and group, then takes the node's "mod_target_value" text as
     * the effect's action value, which may be a number or an expression.
     */
    private void handleModTargetNode(VNode modTargetNode, FeatureEffect effect) {
        NodeDataModel dataModel = getModel(modTargetNode);

        effect.setModifyTarget(dataModel.getValueAsString("mod_target_property"));
        effect.setModifyType(dataModel.getValueAsString("mod_target_type"));
        effect.setModifyGroup(dataModel.getValueAsString("mod_target_group"));
        String value = getModel(modTargetNode).getValueAsString("mod_target_value");

        effect.getActionValue().setValueOrExpression(value);
    }

    /**
     * Maps the "Save Type" text to a FeatureEffectUseSave through getEnum.
     */
    private void handleSaveTypeNodeNode(VNode saveTypeNode, FeatureEffect effect) {
        NodeDataModel dataModel = getModel(saveTypeNode);
        effect.setUseSave(FeatureEffectUseSave.getEnum(dataModel.getValueAsString("Save Type")));
    }

    /**
     * Joins the child results with the operator and wraps them in parentheses. For children ["2",
     * "1d6"] with "+", the loop builds "(2+1d6+"; removing one trailing character and adding ")"
     * gives "(2+1d6)". With no children, the result is "0". The child list is cleared, so a later
     * read does not append to old results.
     */
    private void handleOperatorNode(VNode parent, VNode node) {
        List<String> childs = (ArrayList<String>) getModel(node).getValue(
                "operator_child_result_array_property");
        String operator = getModel(node).getValueAsString("operator_selected_property");
        String handeled = "(";

        if (!childs.isEmpty()) {
            for (String value : childs) {
                handeled = handeled + value + operator;
            }
            childs.clear();
            handeled = handeled.substring(0, handeled.length() - 1) + ")";
        } else {
            handeled = "0";
        }
        // The result is stored as this node's "Value" and passed up. An Operator parent gets it in
        // its child list. Any other parent gets it once for each connection between the two nodes,
        // keyed by the local id of the parent's sending connector.
        getModel(node).addPair("Value", handeled);
        if (parent.getTitle().equals("Operator")) {
            ((ArrayList<String>) getModel(parent).getValue("operator_child_result_array_property")).add(handeled);
        } else {
            for (Connection connection : getConnection(parent, node)) {
                getModel(parent).addPair(connection.getSender().getLocalId(), handeled);
            }
        }
    }

    /**
     * Passes the node's "Value" text upward, using the same rules as an operator result but
     * without combining anything.
     */
    private void handleValueNode(VNode parent, VNode node) {
        String val = getModel(node).getValueAsString("Value");
        if (parent.getTitle().equals("Operator")) {
            ((ArrayList<String>) getModel(parent).getValue("operator_child_result_array_property")).add(val);
        } else {
            for (Connection connection : getConnection(parent, node)) {
                getModel(parent).addPair(connection.getSender().getLocalId(), val);
            }
        }
    }

    /**
     * Builds the feature instance for the selected type through the library. Reflection exceptions
     * are ignored, which leaves the behavior's earlier feature in place. Cost and level are parsed
     * with Integer.valueOf and Byte.valueOf, so non-numeric text throws NumberFormatException.
     */
    private void readFeatureNode(VNode node, FeatureBehavior behavior) {
        NodeDataModel dataModel = getModel(node);
        try {
            behavior.setFeature(app.accessFeatureBehaviorLibrary().buildFeatureByType(
                    dataModel.getValueAsString(
                            "feature_type_property")));
        } catch (IllegalAccessException | ClassNotFoundException | InstantiationException e) {
        }
        String name = dataModel.getValueAsString("feature_name");
        behavior.setName(name);
        behavior.getFeature().setCost(Integer.valueOf(dataModel.getValueAsString("feature_cost")));
        behavior.getFeature().setLevel(Byte.valueOf(dataModel.getValueAsString("feature_level")));
        behavior.setGroup(dataModel.getValueAsString("feature_publisher"));
        // Resets each branch left unconnected on the Feature node. For example, with no Duration
        // link, the duration becomes -1 with mode "instant"; with no Map Template link, the
        // template is removed.
        List<Connector> outputs = selectEmptyOutputs(node);
        for (Connector c : outputs) {
            if (c.getType().equals("Effect")) {
                behavior.getFeatureEffects().clear();
            } else if (c.getType().equals("Save / Attack")) {
                behavior.getFeatureUsage().getPrimarySave().getSaveDC().setValueOrExpression(-1);
                behavior.getFeatureUsage().getSecondarySave().getSaveDC().setValueOrExpression(-1);
            } else if (c.getType().equals("Duration")) {
                behavior.getFeatureUsage().getDuration().setValueOrExpression(-1);
                behavior.getFeatureUsage().setDurationMode("instant");
            } else if (c.getType().equals("Map Template")) {
                behavior.getFeatureUsage().setMapTemplate(null);
            } else if (c.getType().equals("Creature Attack")) {
                behavior.getAttacks().clear();
            }
        }
    }

    /**
     * Collects every connection from any output of the parent to any input of the child, looked up
     * under the child input's type. This tells the callers which parent connector a child feeds.
     */
    private Collection<Connection> getConnection(VNode parent, VNode child) {
        List<Connection> connection = new ArrayList<>();
        for (Connector connectorParent : parent.getOutputs()) {
            for (Connector connectorChild : child.getInputs()) {
                connection.addAll(parent.getFlow().getConnections(connectorChild.getType()).getAll(connectorParent, connectorChild));
            }
        }
        return connection;
    }


    /**
     * First gathers the sending connectors of all connections on the node's outputs. It then
     * returns each connector of the node that is not among them, meaning those left unconnected.
     */
    private List<Connector> selectEmptyOutputs(VNode node) {
        List<Connector> childs = new ArrayList<>();
        for (Connector c : node.getOutputs()) {
            Connections connections = c.getNode().getFlow().getConnections(c.getType());
            for (Connection connection : connections.getAllWith(c)) {
                childs.add(connection.getSender());
            }
        }
        List<Connector> result = new ArrayList<>();
        for (Connector c : node.getConnectors()) {
            if (!childs.contains(c)) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * Returns a sender and receiver pair for each connection that touches one of the given
     * connectors.
     */
    private List<Pair<Connector, Connector>> getConnectedPairs(
            List<Connector> connectors) {
        List<Pair<Connector, Connector>> childs = new ArrayList<>();
        for (Connector c : connectors) {
            Connections connections = c.getNode().getFlow().getConnections(c.getType());
            for (Connection connection : connections.getAllWith(c)) {
                childs.add(new Pair<>(connection.getSender(), connection.getReceiver()));
            }
        }
        return childs;
    }

    /**
     * Lists the receiving node of each connection on each output, so a child linked by two
     * connections appears twice and is handled twice by the walks.
     */
    private List<VNode> findOutPutNodes(VNode node){
        return node.getOutputs().stream()
                .flatMap(o -> node.getFlow().getConnections(o.getType()).getAllWith(o).stream())
                .map(conn -> conn.getReceiver().getNode())
                .collect(Collectors.toList());
    }

    /**
     * Each node's value object holds its NodeDataModel, and every handler reads and writes node
     * data through this cast.
     */
    private NodeDataModel getModel(VNode node) {
        return (NodeDataModel) node.getValueObject().getValue();
    }

    /**
     * Returns the first node in the flow with the exact title, or null when none matches.
     */
    private VNode findNodeByType(String type, VFlow flow) {

        for (VNode node : flow.getModel().getNodes()) {
            if (node.getTitle().equals(type)) {
                return node;
            }
        }

        return null;
    }


}
