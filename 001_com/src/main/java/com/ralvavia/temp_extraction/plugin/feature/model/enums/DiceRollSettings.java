/*
 * Lists the two dice roll settings, each paired with a display name, and converts between
 * constants and those names.
 */
package com.ralvavia.temp_extraction.plugin.feature.model.enums;

import java.util.ArrayList;
import java.util.List;

public enum DiceRollSettings {
    once("Roll Once"),
    each("Roll Each Time");

    DiceRollSettings(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }

    /**
     * Needs the exact, case-sensitive display name, so "roll once" or any unknown name returns
     * null.
     */
    public static DiceRollSettings getEnum(String name) {
        for (DiceRollSettings action : DiceRollSettings.values()) {
            if (action.getName().equals(name)) {
                return action;
            }
        }
        return null;
    }

    /**
     * Display names in declaration order: Roll Once, then Roll Each Time.
     */
    public static List<String> listValues() {
        List<String> vals = new ArrayList<>();
        for (DiceRollSettings action : DiceRollSettings.values()) {
            vals.add(action.getName());
        }
        return vals;
    }
}
