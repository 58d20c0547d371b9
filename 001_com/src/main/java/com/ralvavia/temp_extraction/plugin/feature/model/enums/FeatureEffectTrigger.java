/*
 * Names the events that can fire a feature effect, each with a display name, and converts between
 * constants and those names.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.enums;

import java.util.ArrayList;
import java.util.List;

public enum FeatureEffectTrigger {
    None("None"),
    OnTarget("On Target"),
    OnCaster("On Caster"),
    OnStay("On Stay"),
    OnExit("On Exit"),
    OnEnter("On Enter"),
    OnCancel("On Cancel");

    FeatureEffectTrigger(String name){
        this.name =name;
    }

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Matches the display name, not the constant name, and is case-sensitive: "OnTarget" returns
     * null while "On Target" returns OnTarget.
     */
    public static FeatureEffectTrigger getEnum(String name){
        for(FeatureEffectTrigger action: FeatureEffectTrigger.values()){
            if(action.getName().equals(name)){
                return action;
            }
        }
        return null;
    }

    /**
     * Display names in declaration order, starting with None and ending with On Cancel.
     */
    public static List<String> listValues(){
        List<String> vals = new ArrayList<>();
        for(FeatureEffectTrigger action: FeatureEffectTrigger.values()){
            vals.add(action.getName());
        }
        return vals;
    }
}
