/*
 * Builds the NodeDataModel objects that back each kind of node in the workflow editor. Each static
 * method makes a fresh model, tagged with a type label, and fills it with key/value pairs. The
 * values come from the object being edited, such as a feature, effect, usage, attack or damage
 * entry, plus option lists drawn from the app or from the Rules singleton. Rules values are read
 * by dotted string path, and a lookup can throw. Those failures are caught inside the method, so
 * the model is still returned, just without the pairs that come after the failing lookup. The
 * class keeps no state between calls.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping;

import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping.util.MapTemplateNodeFactory;
import com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.model.NodeDataModel;
import com.ralvavia.temp_extraction.plugin.feature.model.EffectMultiplyingSettings;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.DiceRollSettings;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.MultApplyType;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.AttackDataHolder;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.FeatureUsage;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.SavingThrowDataHolder;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.CreatureAttackDamage;
import com.calsatro.d20.common.creature.attack.CreatureAttackStyleFactory;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.map.template.MapTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

public class NodeDataModelFactory {

    /**
     * Copies the feature's name, group, type, cost and level into the model. The trigger choices
     * are the keys of the common data's feature-class map.
     */
    public static NodeDataModel buildFeatureDataModel(FeatureBehavior behavior, AbstractApp abstractApp) {
        NodeDataModel dataModel = new NodeDataModel("Feature");
        dataModel.addPair("feature_name", behavior.getName());
        dataModel.addPair("feature_publisher", behavior.getGroup());
        dataModel.addPair("feature_type_property", behavior.getType());
        // The key set is copied into a new ArrayList, so the model holds a list snapshot rather
        // than the map's live view.
        dataModel.addPair("effect_available_triggers", new ArrayList<>(abstractApp.accessGame().accessFeatureLibraryCommonData().getFeatureClasses().keySet()));
        dataModel.addPair("feature_cost", behavior.getFeature().getCost());
        dataModel.addPair("feature_level", behavior.getFeature().getLevel());
        return dataModel;
    }

    /**
     * Pairs each option list from the feature library common data with the effect's current
     * choice. The action value is passed as its raw value or expression text.
     */
    public static NodeDataModel modifyTargetDataModel(FeatureEffect effect, AbstractApp app) {
        NodeDataModel dataModel = new NodeDataModel("Modify Target");
        dataModel.addPair("mod_target_avail_groups_to_targets", app.accessGame().accessFeatureLibraryCommonData().getModifyGroupToTarget());
        dataModel.addPair("mod_target_group", effect.getModifyGroup());
        dataModel.addPair("mod_target_available_types", app.accessGame().accessFeatureLibraryCommonData().getFeatureEffectModifyTypes());
        dataModel.addPair("mod_target_type", effect.getModifyType());
        dataModel.addPair("mod_target_property", effect.getModifyTarget());
        dataModel.addPair("mod_target_value", effect.getActionValue().getValueOrExpression());
        return dataModel;
    }

    /**
     * The selected save type is stored under the key "Save Type", which is the same text as the
     * model's type label. Readers must use that exact key.
     */
    public static NodeDataModel effectSaveTypeDataModel(String saveType, AbstractApp app) {
        NodeDataModel dataModel = new NodeDataModel("Save Type");
        dataModel.addPair("effect_available_save_type_property", app.accessGame().accessFeatureLibraryCommonData().getFeatureEffectUseSave());
        dataModel.addPair("Save Type", saveType);
        return dataModel;
    }

    /**
     * Builds a name-to-icon map with one entry for each status in the common data. The selected
     * set is stored as passed, and is not rebuilt here.
     */
    public static NodeDataModel effectStatusDataModel(Set<String> selected, AbstractApp app) {
        NodeDataModel dataModel = new NodeDataModel("Status");
        Map<String, Image> icons = new HashMap<>();
        for (String name: app.accessGame().accessFeatureLibraryCommonData().getFeatureEffectStatuses()) {
            icons.put(name, app.accessBinder_Status().accessFXIcon(name));
        }
        // The keys are spelled "efffect_status_..." and the node view must read them with exactly
        // that spelling.
        dataModel.addPair("efffect_status_available", icons);
        dataModel.addPair("efffect_status_selected", selected);
        return dataModel;
    }

    /**
     * Mirrors the multiplying settings into the model. The apply type is stored by its display
     * name and the per-level value as a string, so the view can work with plain text.
     */
    public static NodeDataModel effectMultDataModel(EffectMultiplyingSettings settings, AbstractApp app) {
        NodeDataModel dataModel = new NodeDataModel("Multiply Effect");
        dataModel.addPair("effect_mult_stack_levels", settings.isStackClassLevels());
        dataModel.addPair("effect_mult_use_feature_level", settings.isUseFeaturelevel());
        dataModel.addPair("effect_mult_apply_type", settings.getMultApplyType().getName());
        dataModel.addPair("effect_mult", String.valueOf(settings.getValuePerLevel()));
        dataModel.addPair("effect_mult_class", settings.getMultiplierClassName());
        dataModel.addPair("effect_mult_level_selected", settings.getApplyAtLevel());
        dataModel.addPair("effect_mult_available_apply_type", MultApplyType.listValues());
        // The class choices start with "All", followed by the name of each installed class in the
        // order the binder returns them.
        List<String> classNames = new ArrayList<>();
        classNames.add("All");
        for (CreatureClassTemplate creatureClass : app.accessBinder_CreatureClass().accessInstalledClasses()) {
            classNames.add(creatureClass.accessName());
        }
        dataModel.addPair("effect_mult_available_classes", classNames);
        // The level choices are "All", "-" and then "1" through MAX_LEVEL. With MAX_LEVEL at 20
        // that gives 22 entries.
        List<String> classLevels = new ArrayList<>();
        int MAX_LEVEL = 20;
        classLevels.add("All");
        classLevels.add("-");
        for (int i = 1; i <= MAX_LEVEL; i++) {
            classLevels.add(String.valueOf(i));
        }
        dataModel.addPair("effect_mult_level_max", classLevels);
        return dataModel;
    }

    /**
     * Serves both save and attack nodes. The type argument records which mode is selected, out of
     * the three names listed in save_available_types. Either holder may be null, and only the
     * non-null ones add their selected values.
     */
    public static NodeDataModel featureSavingThrowDataModel(SavingThrowDataHolder save, AttackDataHolder attack, AbstractApp app, String type) {
        NodeDataModel dataModel = new NodeDataModel("Save / Attack");
        dataModel.addPair("save_type", type);
        dataModel.addPair("save_available_types", new String[] {
                FeatureEffectUseSave.Primary.getName(),
                FeatureEffectUseSave.Secondary.getName(),
                FeatureEffectUseSave.Attack.getName()
        });
        // All three option lookups share one try block, so one failure drops the rest. For
        // example, if reading Rules.Save.NAMES throws, the IF_SAVED results and the attack list
        // are never added. The exception is swallowed without being logged.
        try {
            dataModel.addPair("save_throw_available_types", Rules.getInstance().getFieldValue("Rules.Save.NAMES"));
            dataModel.addPair("save_result_available_types", Rules.getInstance().getFieldValue("Rules.Save.IF_SAVED"));
            List<String> variants = new ArrayList<>();
            // The attack choices are the rule defenses followed by any custom defenses from the
            // app. The rule defenses come first so they keep their positions at the start of the
            // list.
            variants.addAll(Arrays.asList((String[])Rules.getInstance().invokeMethod("Rules.Defenses.getDefenses")));
            String[] customDefenses = app.accessCustomDefense();
            if (null != customDefenses) {
                variants.addAll(Arrays.asList(customDefenses));
            }
            dataModel.addPair("save_available_attacks", variants);
        } catch (Exception ignored) {}
        if (save != null) {
            dataModel.addPair("save_result_type", save.getSaveResult());
            dataModel.addPair("save_dc_value_property", save.getSaveDC());
            try {
                // The stored save type is converted to its display name through
                // Rules.Save.getName. If that call fails, the trace is printed and only
                // save_throw_type is left out.
                dataModel.addPair("save_throw_type",
                        (String) Rules.getInstance().invokeMethod("Rules.Save.getName", save.getSaveType())
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (attack != null) {
            dataModel.addPair("save_selected_attack", attack.getThrowType());
            // The save and attack holders both write save_result_type, and the attack's value is
            // added after the save's.
            dataModel.addPair("save_result_type", attack.getResultType());
        }
        return dataModel;
    }

    /**
     * Holds the value text along with an autocomplete set built from the script manager's methods
     * and the enabled script signatures.
     */
    public static NodeDataModel valueDataModel(String val, AbstractApp abstractApp) {
        NodeDataModel dataModel = new NodeDataModel("Value");
        dataModel.addPair("Value", val);
        Set<String> autocomplete = abstractApp.accessScriptManager().getAvailableScriptMethods();
        // addAll runs on the set that getAvailableScriptMethods returned, not on a new copy made
        // here.
        autocomplete.addAll(abstractApp.accessScriptLibrary().getEnabledScriptSignatures());
        dataModel.addPair("SCRIPTS_AUTOCOMPLETE", autocomplete);
        return dataModel;
    }

    public static NodeDataModel diceDataModel(String val) {
        NodeDataModel dataModel = new NodeDataModel("Dice");
        dataModel.addPair("Value", val);
        return dataModel;
    }

    public static NodeDataModel colorDataModel(Color color) {
        NodeDataModel dataModel = new NodeDataModel("Color");
        dataModel.addPair("Color", color);
        return dataModel;
    }

    public static NodeDataModel logEntryDataModel(String text) {
        NodeDataModel dataModel = new NodeDataModel("Log Entry");
        dataModel.addPair("log_entry_text", text);
        return dataModel;
    }

    /**
     * Returns a model that carries only the type label and has no pairs, for nodes that need no
     * data.
     */
    public static NodeDataModel emptyDataModel(String type) {
        return new NodeDataModel(type);
    }

    /**
     * Stores the effect object itself under effect_object, next to its trigger name and flag
     * values. That lets the node reach the live effect as well as the copied settings.
     */
    public static NodeDataModel effectDataModel(FeatureEffect effect, AbstractApp app) {
        NodeDataModel dataModel = new NodeDataModel("Effect");
        dataModel.addPair("effect_available_triggers", app.accessGame().accessFeatureLibraryCommonData().getFeatureEffectTrigger());
        dataModel.addPair("effect_trigger", effect.getTrigger().getName());
        dataModel.addPair("effect_object", effect);
        dataModel.addPair("effect_available_rolls", DiceRollSettings.listValues());
        dataModel.addPair("effect_roll", effect.isRollEachTime());
        dataModel.addPair("effect_positive", effect.isHealing());
        dataModel.addPair("effect_apply_immediately", effect.isApplyImmediately());
        dataModel.addPair("effect_apply_on_save_passed", effect.isApplyOnSavePassed());
        dataModel.addPair("effect_target_caster", effect.isTargetCaster());
        return dataModel;
    }

    /**
     * The duration mode and value are added before the Rules lookup. If reading Rules.Duration.ALL
     * fails, only the list of available types is missing.
     */
    public static NodeDataModel durationDataModel(FeatureUsage usage) {
        NodeDataModel dataModel = new NodeDataModel("Duration");
        dataModel.addPair("duration_type", usage.getDurationMode());
        dataModel.addPair("duration_value", usage.getDuration().getValueOrExpression());
        try {
            dataModel.addPair("duration_available_types", (String[]) Rules.getInstance().getFieldValue("Rules.Duration.ALL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataModel;
    }

    public static NodeDataModel attackDataModel(CreatureAttack attack, AbstractApp app) {
        NodeDataModel dataModel = new NodeDataModel("Creature Attack");
        dataModel.addPair("attack_name_prop", attack.getName());
        dataModel.addPair("attack_to_hit_val_prop", String.valueOf(attack.getToHit()));
        dataModel.addPair("SCRIPTS_AUTOCOMPLETE", app.accessScriptLibrary().getEnabledScriptSignatures());
        // Builds 19 threat labels in descending order, "20" down to "2", so that index i holds the
        // text of 20 - i.
        String[] threats = new String[19];
        for (int i = 0; i < threats.length; i++) {
            threats[i] = Integer.toString(20 - i);
        }
        dataModel.addPair("attack_crit_threat_avail_prop", threats);
        // Maps the minimum threat back to its label. For example, a minimum of 19 gives index 1,
        // which is "19". This only works for minimums from 2 to 20.
        dataModel.addPair("attack_crit_threat_prop", threats[20 - attack.getCritMinThreat()]);
        String[] crits = {"Max", "x2", "x3", "x4", "x5"};
        dataModel.addPair("attack_crit_mult_avail_prop", crits);
        // The crit multiplier indexes the array directly, so 0 gives "Max" and 2 gives "x3".
        // Values from 0 to 4 are covered.
        dataModel.addPair("attack_crit_mult_prop", crits[attack.getCritMultiplier()]);
        String none = "None";
        byte
                toHit = attack.getAbilityToHit(),
                toDmg = attack.getAbilityToDamage();
        try {
            String[] NAMES = (String[])Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
            byte NONE = (Byte)Rules.getInstance().getFieldValue("Rules.Ability.NONE");
            // The ability choices are the rule ability names with "None" appended as the last
            // entry. A byte equal to Rules.Ability.NONE is shown as "None", and any other value is
            // used as an index into the names.
            String[] abils = new String[NAMES.length + 1];
            System.arraycopy(NAMES, 0, abils, 0, NAMES.length);
            abils[abils.length - 1] = none;
            dataModel.addPair("attack_to_dmg_to_hit_avail_prop", abils);
            if (toHit == NONE) {
                dataModel.addPair("attack_to_hit_type_prop", none);
            } else {
                dataModel.addPair("attack_to_hit_type_prop", abils[toHit]);
            }
            if (toDmg == NONE) {
                dataModel.addPair("attack_to_dmg_type_prop", none);
            } else {
                dataModel.addPair("attack_to_dmg_type_prop", abils[toDmg]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The defense choices are AttackOptionsMemory.NAMES followed by the app's custom defenses.
        // When there are no custom defenses, the base array is used as it is.
        String[] defenses, customDefenses = app.accessCustomDefense();
        if (null != customDefenses) {
            defenses = new String[AttackOptionsMemory.NAMES.length + customDefenses.length];
            System.arraycopy(AttackOptionsMemory.NAMES, 0, defenses, 0, AttackOptionsMemory.NAMES.length);
            System.arraycopy(customDefenses, 0, defenses, AttackOptionsMemory.NAMES.length, customDefenses.length);
        } else {
            defenses = AttackOptionsMemory.NAMES;
        }
        dataModel.addPair("attack_avail_vs_defence_prop", defenses);
        byte defense = attack.getDefense();
        // The selected defense is added only when its byte falls within the combined list.
        // Otherwise the node shows no selection.
        if (defense < defenses.length) {
            dataModel.addPair("attack_vs_defence_prop", defenses[defense]);
        }
        String[] cascade = {"Single attack", "Secondary attacks"};
        dataModel.addPair("attack_avail_type_prop", cascade);
        // A cascading attack maps to "Single attack" and a non-cascading one to "Secondary
        // attacks".
        if (attack.isAttackCascading()) {
            dataModel.addPair("attack_type_prop", cascade[0]);
        } else {
            dataModel.addPair("attack_type_prop", cascade[1]);
        }
        dataModel.addPair("attack_avail_hand_type_prop", CreatureAttackStyleFactory.NAMES);
        dataModel.addPair("attack_hand_type_prop", attack.getStyle().declareName());
        return dataModel;
    }

    public static NodeDataModel attackDamageDataModel(CreatureAttackDamage dmg, AbstractApp abstractApp) {
        NodeDataModel dataModel = new NodeDataModel("Attack damage");
        dataModel.addPair("SCRIPTS_AUTOCOMPLETE", abstractApp.accessScriptLibrary().getEnabledScriptSignatures());
        // When the damage equation is an expression, its text is shown. Otherwise the dice
        // object's string form is used.
        dataModel.addPair("attack_damage_dice", dmg.getEquation().isExpression() ? dmg.getEquation().getValueOrExpression() : dmg.getDice().toString());
        try {
            List<String> r = (List<String>) Rules.getInstance().getFieldValue("Rules.ATTACK_QUALITIES.LIST");
            // Lowercases each quality name in place through ListIterator.set, so "Fire" becomes
            // "fire". This changes the list that Rules returned, not a copy of it.
            final ListIterator<String> iterator = r.listIterator();
            while (iterator.hasNext()) {
                iterator.set(iterator.next().toLowerCase());
            }
            dataModel.addPair("attack_damage_avail_type", r);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The damage's current qualities and the damage object itself are added outside the try
        // block. They are present even if the quality list lookup fails.
        dataModel.addPair("attack_damage_type", dmg.getQualitiesAsStrings());
        dataModel.addPair("attack_damage_object", dmg);
        return dataModel;
    }

    /**
     * Hands map templates to MapTemplateNodeFactory, which builds the whole model from the app and
     * the template.
     */
    public static NodeDataModel mapTemplateDataModel(MapTemplate template, AbstractApp abstractApp) {
        return new MapTemplateNodeFactory(abstractApp, template).buildNodeModel();
    }
}
