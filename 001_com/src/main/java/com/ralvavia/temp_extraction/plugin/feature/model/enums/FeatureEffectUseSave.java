/*
 * Lists the save choices a feature effect can use, each with a display name, and converts between
 * constants and those names.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.enums;

import java.util.ArrayList;
import java.util.List;

public enum FeatureEffectUseSave {
    None("None"),
    Primary("Primary"),
    Secondary("Secondary"),
    Both("Both"),
    Attack("Attack");

    FeatureEffectUseSave(String name){
        this.name=name;
    }

    /**
     * Returns all five display names in declaration order, from None to Attack.
     */
    public static List<String> listValues(){
        List<String> vals = new ArrayList<>();
        for(FeatureEffectUseSave action: FeatureEffectUseSave.values()){
            vals.add(action.getName());
        }
        return vals;
    }

    /**
     * Returns null for any string that is not exactly one of the display names; here each display
     * name equals its constant name.
     */
    public static FeatureEffectUseSave getEnum(String name){
        for(FeatureEffectUseSave action: FeatureEffectUseSave.values()){
            if(action.getName().equals(name)){
                return action;
            }
        }
        return null;
    }

    private String name;

    public String getName() {
        return name;
    }
}
