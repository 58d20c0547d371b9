/*
 * Defines the eight ways a feature pool can be used, each with a display name, and tells which of
 * them spend charges.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.enums;

import java.util.ArrayList;
import java.util.List;

public enum PoolUsageTypes {
    ON_EQUIP("On Equip"),
    AT_WILL("At Will"),
    PER_DAY("Per Day"),
    PER_INIT("Per Init"),
    CHARGE("Charge"),
    RECHARGE("Recharge"),
    SPELL_POOL("Spell Pool"),
    AMMO("Ammunition");

    /**
     * Only ON_EQUIP and AT_WILL give false, while the other six, PER_DAY through AMMO, give true;
     * a null type throws NullPointerException.
     */
    public static boolean isUsingCharges(PoolUsageTypes type){
        if(type.equals(ON_EQUIP) || type.equals(AT_WILL)){
            return false;
        }else{
            return true;
        }
    }

    PoolUsageTypes(String name){
        this.name=name;
    }

    private String name;

    /**
     * Looks up by display name, so AMMO is found with "Ammunition" but not with "AMMO", and
     * unmatched names give null.
     */
    public static PoolUsageTypes getEnum(String name){
        for(PoolUsageTypes action: PoolUsageTypes.values()){
            if(action.getName().equals(name)){
                return action;
            }
        }
        return null;
    }

    /**
     * Display names in declaration order, from On Equip to Ammunition.
     */
    public static List<String> listValues(){
        List<String> vals = new ArrayList<>();
        for(PoolUsageTypes action: PoolUsageTypes.values()){
            vals.add(action.getName());
        }
        return vals;
    }

    public String getName() {
        return name;
    }
}
