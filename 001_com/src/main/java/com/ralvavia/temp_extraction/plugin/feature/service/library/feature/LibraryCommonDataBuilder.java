/*
 * Fills a FeatureLibraryCommonData with the lists and maps of options that features draw on:
 * modify types, modify groups and their targets, feature classes, usage names, statuses, triggers,
 * behaviors, action types, pools, and the values of the effect trigger and use-save enums. The
 * data comes from three places: game files fetched through DM by a short id, values looked up by
 * name in Rules, and libraries reached through DM. When a Rules lookup fails, several steps fall
 * back to hard-coded values. build fills a new object, and rebuild empties an existing one and
 * fills it again.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.feature;

import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.ralvavia.temp_extraction.plugin.feature.service.FeatureLibraryCommonData;
import com.evrenix.common.FileCommon;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.skill.GenericSkillTemplate;
import com.calsatro.d20.common.game.spell.GenericSpell;
import com.calsatro.d20.dm.DM;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class LibraryCommonDataBuilder {

    private static final Logger lg = Logger.getLogger(LibraryCommonDataBuilder.class);
    /**
     * Gives access to game files, skills, status images and the behavior, pool and trigger
     * libraries that the setters copy from.
     */
    private DM dm;

    public LibraryCommonDataBuilder(DM app) {
        this.dm = app;
    }

    public FeatureLibraryCommonData build(){
        FeatureLibraryCommonData featureLibraryCommonData = new FeatureLibraryCommonData();
        setData(featureLibraryCommonData);
        return featureLibraryCommonData;
    }

    /**
     * Refreshes the object in place rather than swapping it for a new one, so anything already
     * holding this instance sees the new data. With null input it works the same as build.
     */
    public FeatureLibraryCommonData rebuild(FeatureLibraryCommonData featureLibraryCommonData){

        if(featureLibraryCommonData == null){
            featureLibraryCommonData = build();
        }
        else {
            clearData(featureLibraryCommonData);
            setData(featureLibraryCommonData);
        }

        return featureLibraryCommonData;
    }

    private void clearData(FeatureLibraryCommonData featureLibraryCommonData) {
        featureLibraryCommonData.getModifyGroupToTarget().clear();
        featureLibraryCommonData.getUsageNames().clear();
        featureLibraryCommonData.getFeatureEffectModifyTypes().clear();
        featureLibraryCommonData.getFeatureClasses().clear();
        featureLibraryCommonData.getFeatureEffectUseSave().clear();
        featureLibraryCommonData.getFeatureEffectStatuses().clear();
        // Triggers and pools get new empty lists instead of clear(), and setData later assigns
        // them the lists taken from the trigger and pool libraries.
        featureLibraryCommonData.setFeatureTriggers(new ArrayList<>());

        featureLibraryCommonData.getFeatureEffectActionTypes().clear();
        featureLibraryCommonData.setFeaturePools(new ArrayList<>());
        featureLibraryCommonData.getFeatureEffectTrigger().clear();
        featureLibraryCommonData.getFeatureEffectUseSave().clear();
    }

    /**
     * The steps add to the collections already held through addAll and putAll rather than
     * replacing them, so rebuild must run clearData before this.
     */
    private void setData(FeatureLibraryCommonData featureLibraryCommonData) {
        setModifyTypes(featureLibraryCommonData);
        setModifyGroupsAndTargets(featureLibraryCommonData);
        setFeatureClasses(featureLibraryCommonData);
        setFeatureUsages(featureLibraryCommonData);
        setStatuses(featureLibraryCommonData);
        setFeatureTriggers(featureLibraryCommonData);
        setFeatureBehaviors(featureLibraryCommonData);
        setActionAndTypes(featureLibraryCommonData);
        setPools(featureLibraryCommonData);
        setFeatureTriggers(featureLibraryCommonData);
        // Enum values come after everything read from files, Rules and libraries.
        featureLibraryCommonData.getFeatureEffectTrigger().addAll(FeatureEffectTrigger.listValues());
        featureLibraryCommonData.getFeatureEffectUseSave().addAll(FeatureEffectUseSave.listValues());
    }

    private void setModifyTypes(FeatureLibraryCommonData featureLibraryCommonData) {
        // Entries from game file 1400 come first, with repeated lines dropped. Rules or fallback
        // entries are appended after them and are not checked against the file entries.
        featureLibraryCommonData.getFeatureEffectModifyTypes().addAll(readListFile((short)1400, false));

        ArrayList<String> mt = new ArrayList<>();
        mt.add("None");
        mt.add("Circumstance");
        mt.add("Dodge");
        mt.add("Competence");
        mt.add("Deflection");
        mt.add("Natural");
        mt.add("Armor");
        mt.add("Shield");
        mt.add("Enhancement");

        ArrayList<String> fromRules = new ArrayList<>();
        try {
            // Only the keys of the Rules map are used. Passing them through a TreeMap sorts them
            // alphabetically, and any failure here is swallowed and leaves fromRules empty.
            Map<String, Boolean> types = (Map<String, Boolean>)Rules.getInstance().getFieldValue("Rules.ModifyType.MODIFY_TYPES");

            TreeMap<String, Boolean> sorted = new TreeMap<String, Boolean>(types);
            fromRules = new ArrayList<>(sorted.keySet());
        }
        catch(Exception e){
        }

        // The hard-coded list is used both when the Rules lookup fails and when it returns an
        // empty map.
        if(fromRules.isEmpty()) {
            featureLibraryCommonData.getFeatureEffectModifyTypes().addAll(mt);
        }
        else {
            featureLibraryCommonData.getFeatureEffectModifyTypes().addAll(fromRules);
        }
    }

    private void setFeatureUsages(FeatureLibraryCommonData featureLibraryCommonData) {
        try {
            featureLibraryCommonData.getUsageNames().addAll(Arrays.asList((String[])Rules.getInstance().getFieldValue("Rules.Usage.NAMES")));
        }
        catch(Exception e){
            lg.warn("Failed to load usage names from rules");
            //fail over hard code
            final String[] NAMES = {"At Will", "Per Day", "Per Init", "Charge", "Recharge"};
            featureLibraryCommonData.getUsageNames().addAll(Arrays.asList(NAMES));
        }
    }

    private void setFeatureClasses(FeatureLibraryCommonData featureLibraryCommonData) {
        try {
            // Maps a display name to the canonical name of a class. If Rules has no such map, only
            // the Feature and Spell entries are used.
            featureLibraryCommonData.getFeatureClasses().putAll((Map<String, String>)Rules.getInstance().getFieldValue("Rules.Features.CLASSES_MAP"));
        }
        catch(Exception e){
            lg.warn("Failed to load classes_map from rules");
            //Fail over to hard coded
            Map<String, String> CLASSES_MAP = new HashMap<>();
            CLASSES_MAP.put("Feature", Feature.class.getCanonicalName());
            CLASSES_MAP.put("Spell", GenericSpell.class.getCanonicalName());
            featureLibraryCommonData.getFeatureClasses().putAll(CLASSES_MAP);
        }

    }

    private void setModifyGroupsAndTargets(FeatureLibraryCommonData featureLibraryCommonData) {
        try {
            // Game file 1500 is the base, and the Rules map is merged into it.
            Map<String, List<String>> basic = (Map<String, List<String>>)Rules.getInstance().getFieldValue("Rules.ModifyGroupsAndTargets.GROUP_TO_TARGET");
            Map<String, List<String>> file = loadActionsMapFile((short)1500);
            //combine the files

            for(Map.Entry<String, List<String>> entry : basic.entrySet()){

                // For a shared key the Rules targets are appended after the file's own targets,
                // for example file [A] and Rules [B] give [A, B].
                if(file.containsKey(entry.getKey())){
                    file.get(entry.getKey()).addAll(entry.getValue());
                }
                else {
                    // The list is copied so that adding skill names below changes the merged map
                    // without touching the list held by Rules.
                    file.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }

            }

            List<String> skils = new ArrayList<>();
            // Every skill name is added as a target of both skill groups, after the file and Rules
            // targets.
            for(GenericSkillTemplate skill : dm.accessBinder_Skill().accessSkills()){
                skils.add(skill.getName());
            }
            file.get("Skill Rank").addAll(skils);
            file.get("Skill Misc").addAll(skils);
            // Nothing reaches the common data until this line, so any exception above, including a
            // missing skill group, leaves the modify groups empty instead of half filled.
            featureLibraryCommonData.getModifyGroupToTarget().putAll(file);
        }
        catch(Exception e){
            lg.warn("Failed to load modify types and/or abilities from rules");
        }
    }

    private void setActionAndTypes(FeatureLibraryCommonData featureLibraryCommonData) {
        try {
            // Uses the same merge as the modify groups, with game file 1300 as the base and the
            // Rules action map appended key by key.
            Map<String, List<String>> basic = (Map<String, List<String>>)Rules.getInstance().getFieldValue("Rules.Actions.ACTIONS_MAP");
            Map<String, List<String>> file = loadActionsMapFile((short)1300);
            //combine the files

            for(Map.Entry<String, List<String>> entry : basic.entrySet()){

                if(file.containsKey(entry.getKey())){
                    file.get(entry.getKey()).addAll(entry.getValue());
                }
                else {
                    file.put(entry.getKey(), entry.getValue());
                }

            }
            featureLibraryCommonData.getFeatureEffectActionTypes().putAll(file);
            return;
        }
        catch(Exception e){
            // On failure only the message is logged, and no action types are added.
            lg.error(e.getMessage());
        }
    }

    /**
     * Reads a game file line by line as UTF-8 and keeps each trimmed line that is neither blank
     * nor starts with '#'. With duplicates false, only the first of any identical lines is kept,
     * and each later one is logged.
     */
    private List<String> readListFile(short id, boolean duplicates){
        List<String> result = new ArrayList<>();
        File file = getFile(id);
        FileCommon.BufferedReaderProvider readerProvider = FileCommon.BuffereReaderProvider_UTF_8();
        BufferedReader reader = null;
        try {
            reader = readerProvider.provide(file);

            String line;
            Set<String> duplicateNamePreventer = new HashSet<String>();
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    if(duplicates){
                        result.add(line);
                    }
                    else if(!duplicateNamePreventer.contains(line)){
                        result.add(line);
                        duplicateNamePreventer.add(line);
                    }
                    else {
                        lg.warn("Ignored duplicate by name: " + line);
                    }
                }
            }
        } catch (IOException e) {
            lg.warn("Failed to read file", e);

        }
        finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (Exception e) {
                    lg.warn("Failed to close reader", e);
                }
            }
        }

        return result;
    }

    /**
     * Parses blocks made of an "action:" line, one comma-separated line of keys, a "types:" line,
     * and then value lines up to the next "action:" line. Each key maps to all of the block's
     * values. For example, the lines action:, Move,Attack, types:, Standard, Full give Move and
     * Attack each mapped to [Standard, Full].
     */
    private Map<String, List<String>> loadActionsMapFile(short id){

        Map<String, List<String>> result = new HashMap<>();
        List<String> fileString = readListFile(id, true);

        int i = 0;

        while(i < fileString.size()){

            String [] keys = new String[0];
            ArrayList<String> values = new ArrayList<>();
            // The markers match anywhere in a line by contains, so any line holding "action:" also
            // ends the value list of the block before it.
            if(fileString.get(i).contains("action:")){
                i++;
                // Keys are split but not trimmed, so "Move, Attack" yields the key " Attack" with
                // a leading space.
                keys = fileString.get(i).split(",");
                i++;
            }

            // A "types:" block with no "action:" header before it has no keys, so its values are
            // read and then dropped.
            if(fileString.get(i).contains("types:")){
                i++;
                while(i < fileString.size()){
                    if(fileString.get(i).contains("action:")){
                        break;
                    }
                    else {
                        values.add(fileString.get(i));
                        i++;
                    }
                }

                for(String key : keys){
                    // Each key gets its own copy, so merging into one key's list leaves the others alone.
                    result.put(key, new ArrayList<>(values));
                }

            }
            else if(!fileString.get(i).contains("action:")){
                // A line outside any block, e.g. a note above the first one, is skipped.
                i++;
            }

        }

        return result;
    }

    private File getFile(short id){
        File file = null;
        try {
            file = dm.accessGameFile(id);
        } catch (Exception e) {
            lg.warn("RES could not find classes file", e);
        }

        return file;
    }

    public void setStatuses(FeatureLibraryCommonData featureLibraryCommonData) {
        featureLibraryCommonData.getFeatureEffectStatuses().addAll(dm.accessBinder_Status().getImageNames());
    }

    public void setFeatureBehaviors(FeatureLibraryCommonData featureLibraryCommonData) {
        featureLibraryCommonData.setBehaviors(dm.accessFeatureBehaviorLibrary().getFeatureBehaviorList());
    }

    public void setPools(FeatureLibraryCommonData featureLibraryCommonData) {
        featureLibraryCommonData.setFeaturePools(dm.accessPoolLibrary().getPools());
    }

    public void setFeatureTriggers(FeatureLibraryCommonData featureLibraryCommonData) {
        featureLibraryCommonData.setFeatureTriggers(dm.accessFeatureTriggerLibrary().getFeatureTriggers());
    }
}
