/*
 * Gathers the lookup data a client needs to edit creatures and returns it as one map with a fixed
 * set of keys. Values come from three places: tables on the Rules singleton fetched by string
 * path, static name arrays, and the feat, skill and class binders of the app. Most name arrays are
 * exposed either as lists or as maps from array index to name. setAbstractApp must be called
 * before collectData, because feats, skills, classes and items read from the app.
 */
package com.calsatro.d20.common.rest.service;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.creature.attack.CreatureAttackQuality;
import com.calsatro.d20.common.creature.attack.CreatureAttackStyle_1Hand;
import com.calsatro.d20.common.creature.attack.CreatureAttackStyle_2Hand;
import com.calsatro.d20.common.creature.attack.CreatureAttackStyle_OffHand;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.effect.EffectModifiersFormatter;
import com.calsatro.d20.common.game.feat.GenericFeat;
import com.calsatro.d20.common.rest.mapping.mappers.util.CreatureAttackQualityList;
import com.calsatro.d20.dm.DM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class AdditionalDataService {

    /**
     * Used by the feat, skill, class and item collectors; set through setAbstractApp.
     */
    private AbstractApp abstractApp;

    public void setAbstractApp(AbstractApp abstractApp) {
        this.abstractApp = abstractApp;
    }

    /**
     * Each call rebuilds every entry; specialAbilityTargetMode is always the constant string "0".
     */
    public Map<String, Object> collectData() {
        Map<String, Object> data = new HashMap<>();
        data.put("feats", collectFeats());
        data.put("skills", collectSkills());
        data.put("classes", collectClasses());
        data.put("type", collectType());
        data.put("items", collectItems());
        data.put("size", collectSize());
        data.put("alignment", collectAlignment());
        data.put("team", collectTeams());
        data.put("attackType", collectAttackTypes());
        data.put("attackQuality", collectAttacQualities());
        data.put("attackDefense", collectAttackDefence());
        data.put("effectDurationMode", collectDurationMode());
        data.put("effectModifiersType", collectEffectModifiersType());
        data.put("specialAbilityUsesMode",collectUses());
        data.put("specialAbilityTargetMode","0");
        data.put("saveTypes",collectSaveTypes());
        data.put("ifSaved",collectIfSaved());

        return data;
    }

    /**
     * Maps each index of SpecialAbility.Uses.NAMES to its name, in the same way collectMap does.
     */
    private Map collectUses() {
        Map<Integer,String> uses = new HashMap<>();
        for(int i =0;i<SpecialAbility.Uses.NAMES.length;i++){
            uses.put(i,SpecialAbility.Uses.NAMES[i]);
        }
        return uses;
    }

    /**
     * Returns an empty array if the Rules lookup throws.
     */
    private String[] collectIfSaved() {
        String[] retv = new String[0];
        try {
            retv = (String[]) Rules.getInstance().getFieldValue("Rules.Save.IF_SAVED");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retv;
    }

    /**
     * Maps each save index to its name; if the Rules lookup throws, the map is empty.
     */
    private Map collectSaveTypes() {
        String[] NAMES = new String[0];
        try {
            NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Save.NAMES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<Integer,String> save = new HashMap<>();

        for(int i =0;i<NAMES.length;i++){
            save.put(i,NAMES[i]);
        }

        return save;
    }

    /**
     * Formats every effect code from 0 to 21 exactly once; the order of the puts has no effect on
     * the HashMap.
     */
    private Map collectEffectModifiersType() {
        Map<Integer,String> mods = new HashMap<>();

        mods.put(1, EffectModifiersFormatter.formatEffectType(1));
        mods.put(2, EffectModifiersFormatter.formatEffectType(2));
        mods.put(3, EffectModifiersFormatter.formatEffectType(3));
        mods.put(4, EffectModifiersFormatter.formatEffectType(4));
        mods.put(19, EffectModifiersFormatter.formatEffectType(19));
        mods.put(20, EffectModifiersFormatter.formatEffectType(20));
        mods.put(21, EffectModifiersFormatter.formatEffectType(21));
        mods.put(5, EffectModifiersFormatter.formatEffectType(5));
        mods.put(6, EffectModifiersFormatter.formatEffectType(6));
        mods.put(7, EffectModifiersFormatter.formatEffectType(7));
        mods.put(8, EffectModifiersFormatter.formatEffectType(8));
        mods.put(9, EffectModifiersFormatter.formatEffectType(9));
        mods.put(10, EffectModifiersFormatter.formatEffectType(10));
        mods.put(11, EffectModifiersFormatter.formatEffectType(11));
        mods.put(12, EffectModifiersFormatter.formatEffectType(12));
        mods.put(0, EffectModifiersFormatter.formatEffectType(0));
        mods.put(13, EffectModifiersFormatter.formatEffectType(13));
        mods.put(14, EffectModifiersFormatter.formatEffectType(14));
        mods.put(15, EffectModifiersFormatter.formatEffectType(15));
        mods.put(17, EffectModifiersFormatter.formatEffectType(17));
        mods.put(16, EffectModifiersFormatter.formatEffectType(16));
        mods.put(18, EffectModifiersFormatter.formatEffectType(18));

        return mods;
    }

    private String[] collectDurationMode() {
        String[] retv = new String[0];
        try {
            retv = (String[]) Rules.getInstance().getFieldValue("Rules.Duration.ALL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retv;
    }

    private Map collectAttackDefence() {
        return collectMap(AttackOptionsMemory.NAMES);
    }

    /**
     * Quality names appear in the iteration order of CreatureAttackQualityList.QUALITIES.
     */
    private List collectAttacQualities() {
        List<String> quality = new ArrayList<>();

        for(CreatureAttackQuality q :CreatureAttackQualityList.QUALITIES){
            quality.add(q.declareName());
        }

        return quality;
    }

    /**
     * Fresh style objects are created only to read their names, listed as two-hand, one-hand, then
     * off-hand.
     */
    private List collectAttackTypes() {
        List<String> attacks = new ArrayList<>();

        attacks.add(new CreatureAttackStyle_2Hand().declareName());
        attacks.add(new CreatureAttackStyle_1Hand().declareName());
        attacks.add(new CreatureAttackStyle_OffHand().declareName());

        return attacks;
    }

    private Map<Integer, String> collectTeams() {
        Map<Integer, String> teams = new HashMap<>();
        for (int i = 0; i < D20LF.Team.TEAMS.length; i++) {
            teams.put(i, D20LF.Team.TEAMS[i].getName());
        }
        return teams;
    }

    private String[] collectAlignment() {
        return D20LF.Team.ALIGNMENT;
    }

    private List collectFeats() {
        List<String> result = new ArrayList<>();
        for (GenericFeat feat : abstractApp.accessBinder_Feat().accessFeats()) {
            result.add(feat.getName());
        }
        return result;
    }

    private List collectSkills() {
        // Arrays.asList returns a fixed-size list backed by the array that accessSkills returned.
        return Arrays.asList(abstractApp.accessBinder_Skill().accessSkills());
    }

    private List collectClasses() {
        List<String> result = new ArrayList<>();
        for (CreatureClassTemplate template : abstractApp.accessBinder_CreatureClass().accessInstalledClasses()) {
            result.add(template.accessName());
        }
        return result;
    }

    /**
     * Falls back to an empty list if the Rules lookup throws.
     */
    private List collectType() {
        String[] NAMES = new String[0];
        try {
            NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Type.NAMES");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Arrays.asList(NAMES);
    }

    /**
     * Falls back to an empty map if the Rules lookup throws.
     */
    private Map collectSize() {
        String[] NAMES = new String[0];
        try {
            NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Size.NAMES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collectMap(NAMES);
    }

    /**
     * Only a DM app has a feature-trigger library; for any other app this returns an empty list.
     */
    private List collectItems(){
        if(abstractApp instanceof DM){
            return ((DM) abstractApp).accessFeatureTriggerLibrary().getFeatureTriggers("Item");
        }
        return new ArrayList<>();
    }

    /**
     * Keys each name by its array index: {"Tiny","Small"} becomes {0: "Tiny", 1: "Small"}; an
     * empty array gives an empty map.
     */
    private Map collectMap(String[] names){
        Map<Integer,String> map = new HashMap<>();

        for(int i=0;i<names.length;i++){
            map.put(i,names[i]);
        }
        return map;
    }
}
