/*
 * String constants that name node types, connector types and property keys for workflow node
 * models. Fields in an interface are implicitly public, static and final, and these are
 * compile-time constants. Callers therefore copy the values into their own class files, so
 * changing a value needs those callers recompiled. Several different names share one string value,
 * and those pairs are interchangeable wherever the strings are compared.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.mapping.util;

public interface NodeDataKeys {

    //Default name for connections
    String DEFAULT_TYPE = "default";

    //Properties attached to nodes
    String FEATURE_NODE = "Feature";
    /**
     * Same value as EFFECT_CONNECTOR.
     */
    String EFFECT_NODE = "Effect";
    /**
     * MapTemplateNodeFactory passes this as the node type of every model it builds, including the
     * empty one made for a null template.
     */
    String MAP_TEMPLATE_NODE = "Map Template";
    String DICE_NODE = "Dice";
    String SAVING_THROW_NODE = "Save / Attack";
    String ATTACK_NODE = "Creature Attack";
    String ATTACK_DAMAGE_NODE = "Attack damage";
    String DURATION_NODE = "Duration";
    String MOD_TARGET_NODE = "Modify Target";
    String MOD_TARGET_VALUE = "mod_target_value";
    String LOG_ENTRY_NODE = "Log Entry";
    String USE_TYPE = "Usage Type";
    String FEATURE_TYPE = "Feature Type";
    String CASTER_NODE = "Creature caster";
    String SCRIPT_NODE = "Execute Script";
    /**
     * Same value as IMAGE_CONNECTOR.
     */
    String IMAGE_NODE = "Image";
    /**
     * Same value as VALUE_CONNECTOR.
     */
    String VALUE_NODE = "Value";
    /**
     * Same value as COLOR_PROPERTY.
     */
    String COLOR_NODE = "Color";
    String CONDITION_NODE = "Condition";
    String OPERATOR_NODE = "Operator";
    String EFFECT_CONNECTOR = "Effect";
    String IMAGE_CONNECTOR = "Image";
    String VALUE_CONNECTOR = "Value";

    //Names
    String AUTOCOMPLETE_SCRIPTS = "SCRIPTS_AUTOCOMPLETE";
    String LOG_ENTRY_TEXT = "log_entry_text";
    //Node Names and Keys

    String MAP_TEMPLATE_MODE_PROPERTY = "map_template_mode";
    String MAP_AVAILABLE_TYPE_PROPERTY = "map_available_template_mode";
    /**
     * Holds the full MapTemplate.Modes.NAMES array in MapTemplateNodeFactory.
     */
    String MAP_TEMPLATE_AVAILABLE_MODES_PROPERTY = "map_template_available_types";
    /**
     * Holds a Map from mode name to an array of size values. Square Burst and Square Blast get
     * arrays of their own value types, and the other modes get ValueWithUnit arrays.
     */
    String MAP_TEMPLATE_AVAILABLE_SIZE_MAP_PROPERTY = "map_template_available_size";
    /**
     * Holds the selected size. For square modes it is the square value type; otherwise it is a
     * ValueWithUnit.
     */
    String MAP_TEMPLATE_SIZE_PROPERTY = "map_template_size";
    /**
     * Second dimension, set only for non-square modes: the vector's y for Box, or the template
     * width otherwise.
     */
    String MAP_TEMPLATE_SIZE_ADDITIONAL_PROPERTY = "map_template_size_additional";
    /**
     * MapTemplateNodeFactory stores the template's boolean visibility flag here.
     */
    String MAP_TEMPLATE_VISIBLE_PROPERTY = "map_template_visible";
    /**
     * MapTemplateNodeFactory stores the template's boolean use-duration flag here.
     */
    String MAP_TEMPLATE_USE_DURATION_PROPERTY = "map_template_use_duration";

    /**
     * Same value as EFFECT_AVAILABLE_TRIGGER_PROPERTY, so both names address one entry wherever
     * keys are compared by string.
     */
    String FEATURE_AVAILABLE_TYPES_PROPERTY = "effect_available_triggers";
    String FEATURE_TYPE_PROPERTY = "feature_type_property";
    String FEATURE_NAME_PROPERTY = "feature_name";
    String FEATURE_PUBLISHER_PROPERTY = "feature_publisher";
    String FEATURE_OBJECT_PROPERTY = "feature_object";
    String FEATURE_LEVEL_CONNECTOR = "feature_level_connector";
    String EFFECT_SAVE_TYPE_NODE = "Save Type";
    String FEATURE_COST_PROPERTY = "feature_cost";
    String FEATURE_LEVEL_PROPERTY = "feature_level";
    String EFFECT_AVAILABLE_TRIGGER_PROPERTY = "effect_available_triggers";
    String EFFECT_AVAILABLE_ROLL_PROPERTY = "effect_available_rolls";
    String EFFECT_TRIGGER_PROPERTY = "effect_trigger";
    String EFFECT_ROLL_PROPERTY = "effect_roll";
    String EFFECT_OBJECT_PROPERTY = "effect_object";
    String EFFECT_POSITIVE_PROPERTY = "effect_positive";
    String EFFECT_APPLY_IIMEDIATELY_PROPERTY = "effect_apply_immediately";
    String EFFECT_APPLY_ON_SAVE_PASSED_PROPERTY = "effect_apply_on_save_passed";
    String EFFECT_TARGET_CASTER_PROPERTY = "effect_target_caster";
    String EFFECT_MULT_NODE = "Multiply Effect";
    String EFFECT_MULT_AVAILABLE_CLASSES_PROPERTY = "effect_mult_available_classes";
    String EFFECT_MULT_SELECTED_CLASS_PROPERTY = "effect_mult_class";
    String EFFECT_MULT_PROPERTY = "effect_mult";
    String EFFECT_MULT_USE_FEATURE_LEVEL_PROPERTY = "effect_mult_use_feature_level";
    String EFFECT_MULT_AVAILABLE_APPLY_TYPE = "effect_mult_available_apply_type";
    String EFFECT_MULT_APPLY_TYPE = "effect_mult_apply_type";
    String EFFECT_MULT_STACK_LEVELS = "effect_mult_stack_levels";
    String EFFECT_MULT_APPLY_AT_LEVEL_MAX = "effect_mult_level_max";
    String EFFECT_MULT_APPLY_AT_LEVEL_SELECTED = "effect_mult_level_selected";
    String EFFECT_STATUS_NODE = "Status";
    /**
     * The value is spelled with three f's. Any stored data keyed by it must use that exact string.
     */
    String EFFECT_STATUS_SELECTED = "efffect_status_selected";
    /**
     * Spelled with three f's, like EFFECT_STATUS_SELECTED.
     */
    String EFFECT_STATUS_AVAILABLE = "efffect_status_available";
    String FEATURE_SAVE_AVAILABLE_TYPES_PROPERTY = "save_available_types";
    String FEATURE_SAVE_TYPE_PROPERTY = "save_type";
    String FEATURE_SAVE_AVAILABLE_THROW_TYPES_PROPERTY = "save_throw_available_types";
    String FEATURE_SAVE_THROW_TYPE_PROPERTY = "save_throw_type";
    String FEATURE_SAVE_RESULT_AVAILABLE_TYPES_PROPERTY = "save_result_available_types";
    String FEATURE_SAVE_RESULT_TYPE_PROPERTY = "save_result_type";
    String FEATURE_SAVE_DC_PROPERTY = "save_dc_value_property";
    String FEATURE_ATTACK_AVAILABLE_ATTACK_TYPES = "save_available_attacks";
    String FEATURE_ATTACK_SELECTED_ATTACK_TYPE = "save_selected_attack";
    String ATTACK_NAME_PROPERTY = "attack_name_prop";
    String ATTACK_TO_HIT_VALUE_PROPERTY = "attack_to_hit_val_prop";
    String ATTACK_CRIT_THREAT_PROPERTY = "attack_crit_threat_prop";
    String ATTACK_CRIT_THREAT_AVAIL_PROPERTY = "attack_crit_threat_avail_prop";
    String ATTACK_CRIT_MULT_PROPERTY = "attack_crit_mult_prop";
    String ATTACK_CRIT_MULT_AVAIL_PROPERTY = "attack_crit_mult_avail_prop";
    String ATTACK_TO_HIT_TYPE_PROPERTY = "attack_to_hit_type_prop";
    String ATTACK_DAMAGE_LIST_PROPERTY = "attack_dmg_lis_prop";
    String ATTACK_TO_DAMAGE_TYPE_PROPERTY = "attack_to_dmg_type_prop";
    String ATTACK_TO_HIT_TO_DAMAGE_AVAIL_TYPES_PROPERTY = "attack_to_dmg_to_hit_avail_prop";
    String ATTACK_CASCADE_PROPERTY = "attack_type_prop";
    String ATTACK_AVAIL_CASCADE_PROPERTY = "attack_avail_type_prop";
    String ATTACK_VS_DEFENCE_PROPERTY = "attack_vs_defence_prop";
    String ATTACK_AVAILT_VS_DEFENCE_PROPERTY = "attack_avail_vs_defence_prop";
    String ATTACK_STYLE_PROPERTY = "attack_hand_type_prop";
    String ATTACK_AVAIL_STYLE_PROPERTY = "attack_avail_hand_type_prop";
    String ATTACK_DAMAGE_OBJECT_PROP = "attack_damage_object";
    String ATTACK_DAMAGE_DICE_PROP = "attack_damage_dice";
    String ATTACK_DAMAGE_TYPE_PROP = "attack_damage_type";
    String ATTACK_DAMAGE_AVAIL_TYPE_PROP = "attack_damage_avail_type";
    String DURATION_AVAILABLE_TYPE_PROPERTY = "duration_available_types";
    String DURATION_TYPE_PROPERTY = "duration_type";
    String DURATION_VALUE_PROPERTY = "duration_value";
    String MOD_TARGET_PROPERTY = "mod_target_property";
    String MOD_TARGET_AVAILABLE_TYPES_PROPERTY = "mod_target_available_types";
    String MOD_TARGET_TYPE_PROPERTY = "mod_target_type";
    String MOD_TARGET_GROUP_PROPERTY = "mod_target_group";
    String MOD_TARGET_AVAILABLE_GROUPS_TO_TARGETS = "mod_target_avail_groups_to_targets";
    /**
     * MapTemplateNodeFactory stores a JavaFX Color here, converted from the template's AWT colour
     * or a default.
     */
    String COLOR_PROPERTY = "Color";
    String EFFECT_AVAILABLE_SAVE_TYPE_PROPERTY = "effect_available_save_type_property";
    String OPERATOR_SELECTED_PROPERTY = "operator_selected_property";
    String OPERATOR_CHILD_RESULT_ARRAY_PROPERTY ="operator_child_result_array_property";

    /**
     * Unlike most keys here, this value is upper case, and string comparison is case-sensitive.
     */
    String DICE_PROPERTY = "DICE_EQUATION_PROPERTY";
}
