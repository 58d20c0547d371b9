/*
 * Holds the fast-skills preference as a fixed-length array of skill names, three by default, which
 * is read and replaced slot by slot.
 */
package com.calsatro.d20.common.options;

import com.sengent.common.logging.LoggingManager;

public class D20PreferenceModel_FastSkills {

    private String[] _skills;

    public D20PreferenceModel_FastSkills() {
        _skills = defineDefaults();
    }

    private static String[] defineDefaults() {
        return new String[] { "Move Silently", "Hide", "Tumble" };
    }
    
    public int size() {
        return _skills.length;
    }
    
    public String accessSkill(int index) {
        return _skills[index];
    }
    
    /**
     * The index must lie in 0..size()-1; the array never grows, so a fourth slot cannot be added
     * this way.
     */
    public void assignSkill(int index, String skill) {
        _skills[index] = skill;
    }

    @Deprecated
    public String[] getSkills() {
        return _skills;
    }

    /**
     * A null argument falls back to the three defaults and is logged; a non-null array is kept as
     * given, so its length becomes the new size.
     */
    @Deprecated
    public void setSkills(String[] fastSkills) {
        if (null != fastSkills) {
            _skills = fastSkills;
            return;
        }
        _skills = defineDefaults();
        LoggingManager.severe(D20PreferenceModel_FastSkills.class, "Corrected unexpected null skills");
    }
}
