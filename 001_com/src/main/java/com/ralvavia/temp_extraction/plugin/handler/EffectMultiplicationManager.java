/*
 * Scales effects flagged as multiple by a multiplier derived from levels before they are applied.
 * For each such effect, performEffectMultiplicationAndRepeating picks a level: either the
 * feature's own level, or a class level from the caster's classes adjusted by a cast-as source
 * pool. It skips the effect for the round when that level is below the first apply-at level.
 * Otherwise it turns the apply-at levels reached into a multiplier, then either records it on the
 * settings (Multiply) or deep-clones the effect mult - 1 times (Repeat).
 */
package com.ralvavia.temp_extraction.plugin.handler;

import com.ralvavia.temp_extraction.plugin.feature.model.EffectMultiplyingSettings;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.MultApplyType;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreatureImpactedEffect;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.sengent.common.ObjectLibrary;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectMultiplicationManager {

    /**
     * Maps class name to level; if two classes share a name, the later one wins.
     */
    public static Map<String,Integer> fetchCreatureClasses(AbstractCreatureInPlay creatureInPlay) {
        Map<String, Integer> classToLevel = new HashMap<>();
        for (GenericCreatureClass creatureClass : creatureInPlay.getTemplate().getClasses().accessClasses()) {
            classToLevel.put(creatureClass.getName(), new Integer(creatureClass.getLevel()));
        }
        return classToLevel;
    }

    /**
     * Counts the apply-at levels at or below calclevel, raises a zero count to 1, then floors
     * count times valuePerLevel, since round(x - 0.5) equals floor(x). For example, levels [1,5,9]
     * at level 6 give 2, and at 1.5 per level the result is 3. A product below 1 gives 0.
     */
    private static int calculateMultiplier(EffectMultiplyingSettings settings, List<Integer> levels, int calclevel) {
        int mult = 0;

        for (Integer level : levels) {
            if (level <= calclevel) ++mult;
        }

        if (mult == 0) mult = 1;
        mult = Math.toIntExact(Math.round((mult * settings.getValuePerLevel()) - 0.5));
        return mult;
    }

    /**
     * Starts from the caster's class levels. Each source class the caster lacks is added at
     * castAsLevel, which is 0 without a pool. With castAs, every source class the caster has,
     * including the spellcasting class, gets castAsLevel, or the higher of the two when
     * useHigherLevel is set. For example, Wizard 5 cast as level 3 gives 5 with the flag and 3
     * without.
     */
    private static int calculateClassLevel(List<String> sourceClass, int castAsLevel, boolean useHigherLevel, EffectMultiplyingSettings settings, AbstractCreatureInPlay caster, boolean castAs) {
        int classLevel = 0;
        Map<String, Integer> classToLevel = fetchCreatureClasses(caster);
        for (String source : sourceClass) {
            if (!classToLevel.containsKey(source)) {
                classToLevel.put(source, castAsLevel);
            } else if (castAs) {
                int level = classToLevel.get(source);
                if (useHigherLevel) {
                    classToLevel.put(source, Math.max(level, castAsLevel));
                } else {
                    classToLevel.put(source, castAsLevel);
                }
            }
        }
        // Stacking sums the levels of the listed classes, or of every class when the list holds
        // "All". For example, Wizard 5 and Cleric 3 give 8.
        if (settings.isStackClassLevels()) {
            if (settings.getMultiplierClassName().contains("All")) {
                for (Integer i : classToLevel.values()) {
                    classLevel += i;
                }
            } else {
                for (String classname : settings.getMultiplierClassName()) {
                    if (classToLevel.containsKey(classname)) {
                        classLevel += classToLevel.get(classname);
                    }
                }
            }
        } else {
            // Without stacking, the result is the highest level among source classes that are
            // listed or covered by "All". Every source class is in the map after the first loop,
            // so get cannot return null here.
            int temp = 0;
            for (String source : sourceClass) {
                if (!settings.getMultiplierClassName().contains(source) &&
                        !settings.getMultiplierClassName().contains("All")) {
                    continue;
                }
                temp = classToLevel.get(source);
                if (temp > classLevel)
                    classLevel = temp;
            }

        }
        // The result is also stored on the shared settings object.
        settings.setCalculatedClassLevel(classLevel);
        return classLevel;
    }

    public static void performEffectMultiplicationAndRepeating(AbstractApp app, FeatureBehaviorInProgress inProgress) {
        AbstractCreatureInPlay caster = inProgress.getCaster();
        EffectMultiplyingSettings settings = null;
        List<FeatureEffectInProgress> clones = new ArrayList<FeatureEffectInProgress>();
        for (FeatureEffectInProgress effectInProgress : inProgress.getEffectInProgresses()) {
            if (effectInProgress.getEffect().isMultipleEffect()) {
                settings = effectInProgress.getEffect().getEffectMultiplyingSettings();
                List<String> spellClass = new ArrayList<String>();
                Integer castAsLevel = 0;
                boolean useMaxLevel = false;
                boolean castAs = false;
                // A cast-as class containing "None" is treated as having no cast-as, which leaves
                // castAsLevel at 0.
                if (inProgress.getSourcePool() != null && !inProgress.getSourcePool().getCastAsClass().contains("None")) {
                    spellClass.add(inProgress.getSourcePool().getCastAsClass());
                    castAsLevel = inProgress.getSourcePool().getCastAsLevel();
                    useMaxLevel = inProgress.getSourcePool().isUseHigherLevel();
                    castAs = true;
                }
                // The feature's spellcasting class is always added, after any cast-as class.
                spellClass.add(inProgress.getBehavior().getFeatureUsage().getSpellDataHolder().getSpellcastingClassName());
                int resultingLevel;
                if(settings.isUseFeaturelevel()){
                    resultingLevel = inProgress.getBehavior().getFeature().getLevel();
                }else {
                    resultingLevel = calculateClassLevel(spellClass, castAsLevel, useMaxLevel, settings, caster, castAs);
                }
                List<Integer> levels = settings.getApplyAtLevelInt();
                // The first apply-at level is the activation threshold; an empty list throws here.
                // For example, apply-at [3,...] with level 2 marks the effect to be ignored this
                // round.
                if (levels.get(0) > resultingLevel) {
                    //Spell isnt high enough level to activate side effect or cast at given level
                    effectInProgress.setIgnoreOnCurrentRound(true);
                    continue;
                }
                int mult = calculateMultiplier(settings, levels, resultingLevel);
                doMultOrRepeat(inProgress, clones, effectInProgress, settings, mult);
            }
        }
        // Clones are collected separately and appended after the loop, so the loop never visits
        // them.
        inProgress.getEffectInProgresses().addAll(clones);
    }

    private static void doMultOrRepeat(FeatureBehaviorInProgress inProgress, List<FeatureEffectInProgress> clones, FeatureEffectInProgress effectInProgress, EffectMultiplyingSettings settings, int mult) {
        // The original counts as the first copy, so mult 3 produces two clones with ids 2 and 3,
        // and mult 1 or 0 produces none.
        if (settings.getMultApplyType().equals(MultApplyType.Repeat)) {
            for (int i = 1; i < mult; i++) {
                // Cloning by serialization gives each clone its own settings object, so setCloneId
                // does not change the original; the effect must be serializable.
                FeatureEffect clone = (FeatureEffect) ObjectLibrary.deepCloneUsingSerialization(effectInProgress.getEffect());
                clone.getEffectMultiplyingSettings().setCloneId(i + 1);
                clone.setProcessingId(inProgress.generatrProcessingid());
                FeatureEffectInProgress withClone = (new FeatureEffectInProgress(inProgress, clone));
                withClone.setTargets(effectInProgress.getTargets());
                clones.add(withClone);
                // Every target must already have impact data in the map, keyed by its UIN; each
                // one gets an entry for this clone under the clone's processing id.
                for (AbstractCreatureInPlay creatureInPlay : (effectInProgress.accessTargets())) {
                    ((CreaturesFeatureImpactData) inProgress.getImpactDataMap().get(creatureInPlay.getUIN())).getEffectsImpacted().put(clone.getProcessingId(), new CreatureImpactedEffect(clone));
                }
            }
        } else if (settings.getMultApplyType().equals(MultApplyType.Multiply)) {
            // Multiply clones nothing and only records the multiplier on the settings.
            settings.setCalculatedMultipler(mult);
        }
    }
}
