/*
 * Serializable holder for the feature library's shared lookup data: name lists, class and grouping
 * maps, behaviors, pools, triggers and scripts. Every field starts as an empty collection, so a
 * getter returns a non-null value until a setter is given null. Getters hand out the stored
 * collection itself and setters keep the caller's reference, so changes made through either side
 * show up in this object.
 */
package com.ralvavia.temp_extraction.plugin.feature.service;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.script.Script;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class FeatureLibraryCommonData implements Serializable {
    /**
     * Fixed stream identifier, so instances serialized earlier can still be read after compatible
     * edits to this class; changing it makes those streams unreadable.
     */
    private static final long serialVersionUID = -415131412860268886L;
    /**
     * Empty defaults let callers add to or iterate a list without first checking for null.
     */
    private List<String> effectNames = new ArrayList<>();
    private List<String> usageNames = new ArrayList<>();
    private Map<String, String> featureClasses = new HashMap<>();
    private List<FeatureBehavior> behaviors = new ArrayList<>();
    /**
     * Keyed by a string, each entry holding a list of strings; a missing key yields null from
     * Map.get, not an empty list.
     */
    private Map<String, List<String>> featureEffectActionTypes = new HashMap<>();
    /**
     * Same shape as featureEffectActionTypes: one string key to a list of strings, with null for
     * an absent key.
     */
    private Map<String, List<String>> modifyGroupToTarget = new HashMap<>();

    private List<String> featureEffectModifyTypes = new ArrayList<>();
    private List<String> featureEffectTrigger = new ArrayList<>();
    private List<String> featureEffectUseSave = new ArrayList<>();
    private List<String> featureEffectStatuses = new ArrayList<>();
    /**
     * Serialization succeeds only if every stored Pool, FeatureTrigger, Script and FeatureBehavior
     * is itself serializable, since these lists are written with the object.
     */
    private List<Pool> featurePools = new ArrayList<>();
    private List<FeatureTrigger> featureTriggers = new ArrayList<>();
    private List<Script> scripts = new ArrayList<>();

    /**
     * Returns the live list, so adding to it changes this object directly.
     */
    public List<Script> getScripts() {
        return scripts;
    }

    /**
     * Stores the given reference without copying; later changes by the caller to that list show up
     * here.
     */
    public void setScripts(List<Script> scripts) {
        this.scripts = scripts;
    }

    public List<FeatureTrigger> getFeatureTriggers() {
        return featureTriggers;
    }

    public void setFeatureTriggers(List<FeatureTrigger> featureTriggers) {
        this.featureTriggers = featureTriggers;
    }

    public List<Pool> getFeaturePools() {
        return featurePools;
    }

    public void setFeaturePools(List<Pool> featurePools) {
        this.featurePools = featurePools;
    }

    public Map<String, List<String>> getFeatureEffectActionTypes() {
        return featureEffectActionTypes;
    }

    public void setFeatureEffectActionTypes(Map<String, List<String>> featureEffectActionTypes) {
        this.featureEffectActionTypes = featureEffectActionTypes;
    }

    public List<String> getFeatureEffectUseSave() {
        return featureEffectUseSave;
    }

    public void setFeatureEffectUseSave(List<String> featureEffectUseSave) {
        this.featureEffectUseSave = featureEffectUseSave;
    }

    public List<String> getFeatureEffectTrigger() {
        return featureEffectTrigger;
    }

    public void setFeatureEffectTrigger(List<String> featureEffectTrigger) {
        this.featureEffectTrigger = featureEffectTrigger;
    }

    public List<String> getFeatureEffectModifyTypes() {
        return featureEffectModifyTypes;
    }

    /**
     * Unlike the other setters, this one reorders its argument.
     */
    public void setFeatureEffectModifyTypes(List<String> featureEffectModifyTypes) {
        this.featureEffectModifyTypes = featureEffectModifyTypes;
        // Sorts in place into natural string order, reordering the caller's list as well. A null
        // argument throws NullPointerException, and an unmodifiable list throws
        // UnsupportedOperationException.
        Collections.sort(this.featureEffectModifyTypes);
    }

    public List<String> getEffectNames() {
        return effectNames;
    }

    public void setEffectNames(List<String> effectNames) {
        this.effectNames = effectNames;
    }

    public List<String> getUsageNames() {
        return usageNames;
    }

    public void setUsageNames(List<String> usageNames) {
        this.usageNames = usageNames;
    }

    public Map<String, String> getFeatureClasses() {
        return featureClasses;
    }

    public void setFeatureClasses(Map<String, String> featureClasses) {
        this.featureClasses = featureClasses;
    }

    public List<FeatureBehavior> getBehaviors() {
        return behaviors;
    }

    public void setBehaviors(List<FeatureBehavior> behaviors) {
        this.behaviors = behaviors;
    }

    public List<String> getFeatureEffectStatuses() {
        return featureEffectStatuses;
    }

    public void setFeatureEffectStatuses(List<String> featureEffectStatuses) {
        this.featureEffectStatuses = featureEffectStatuses;
    }

    public Map<String, List<String>> getModifyGroupToTarget() {
        return modifyGroupToTarget;
    }

    public void setModifyGroupToTarget(Map<String, List<String>> modifyGroupToTarget) {
        this.modifyGroupToTarget = modifyGroupToTarget;
    }

}
