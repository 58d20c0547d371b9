package com.ralvavia.temp_extraction.plugin.handler;

import com.ralvavia.temp_extraction.plugin.FeatureCalculationUtils;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreatureImpactedEffect;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplateModifiers;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.sengent.common.ObjectLibrary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class EffectHandlerLauncher {

    /**
     * Bean name under which the Spring context holds the map of all effect handlers keyed by
     * handler key.
     */
    private final String CONTEXT_HANDLERS_MAP = "featureHandlers";

    private AbstractApp app;
    private Map<String, FeatureEffectHandler> featureHandlers;
    private Map<String, FeatureEffectHandler> compatibleFeatureHandlers;

    public EffectHandlerLauncher(AbstractApp app) {
        this.app = app;
        init(app);
    }

    private void init(AbstractApp dm) {
        featureHandlers = (Map<String, FeatureEffectHandler>) dm.accessSpringContext()
                .getAutowireCapableBeanFactory().getBean(CONTEXT_HANDLERS_MAP);
        for (FeatureEffectHandler handler : featureHandlers.values()) {
            handler.init(dm);
        }
    }

    private void findCompatibleHandlers(FeatureBehaviorInProgress inProgress) {
        // The compatible set is rebuilt on every public call, so this instance holds state for the
        // last behavior processed and is not meant for concurrent use.
        compatibleFeatureHandlers = findHandlersForVersionAndFeature(inProgress, featureHandlers.values());
    }

    private void runCleaningMethod(FeatureBehaviorInProgress inProgress) {
        for (FeatureEffectHandler handler : compatibleFeatureHandlers.values()) {
            handler.clearCalculations(inProgress);
        }
    }

    private void runBeforeFeatureCalculationMethod(FeatureBehaviorInProgress inProgress) {
        for (FeatureEffectHandler handler : compatibleFeatureHandlers.values()) {
            handler.beforeFeatureCalculation(inProgress);
        }
    }

    private void runBeforeEffectCalculationMethod(FeatureEffectInProgress inProgress) {
        for (FeatureEffectHandler handler : compatibleFeatureHandlers.values()) {
            handler.beforeEffectCalculation(inProgress);
        }
    }

    private void runBeforeEffectCalculationMethod(List<FeatureEffectInProgress> inProgressList) {
        for (FeatureEffectHandler handler : compatibleFeatureHandlers.values()) {
            for (FeatureEffectInProgress effectInProgress : inProgressList) {
                handler.beforeEffectCalculation(effectInProgress);
            }
        }
    }

    private void runAfterApplyForTarget(FeatureBehaviorInProgress inProgress, AbstractCreatureInPlay creatureInPlay,
                                        CreaturesFeatureImpactData impactData) {
        for (FeatureEffectHandler handler : compatibleFeatureHandlers.values()) {
            handler.afterApplyTarget(inProgress, creatureInPlay, impactData);
        }
    }

    private void runAfterApplyForFeature(FeatureBehaviorInProgress inProgress) {
        for (FeatureEffectHandler handler : compatibleFeatureHandlers.values()) {
            handler.afterFirstExecution(inProgress);
        }
    }

    /**
     * Recalculate method - first time is run immediately after feature execution
     *
     * @param inProgress
     */
    public void calculateBeforeApply(FeatureBehaviorInProgress inProgress) {
        //find compatible handlers
        findCompatibleHandlers(inProgress);

        //reset recalculation flag and clear saved calculations
        for (FeatureEffectInProgress effect : inProgress.getEffectInProgresses()) {
            // Both flags are cleared before multiplication so effects resolved in an earlier pass
            // are treated as fresh and saved rolls are not reused.
            effect.getEffect().setTotalRecalculationRequired(false);
            effect.getEffect().setResolved(false);
        }

        //clear calculations in all handlers
        runCleaningMethod(inProgress);

        //perform repeating and multiplication
        EffectMultiplicationManager.performEffectMultiplicationAndRepeating(app, inProgress);

        //run stage "before feature calculation". Used for calculate information about feature
        runBeforeFeatureCalculationMethod(inProgress);

        //run stage "before effect calculation" for every effect. Used for count bonuses
        runBeforeEffectCalculationMethod(inProgress.getEffectInProgresses());

        //if effect has target caster add caster to targets
        handleSelfTargeting(inProgress);

        //if no calculations information, init it with first execution
        initImpactDataIfNotExist(inProgress, true);

        AppliedFeatureBehavior appliedFeatureEffectGm = new AppliedFeatureBehavior(inProgress);

        for (AbstractCreatureInPlay creatureInPlay : inProgress.accessTargets()) {
            // The target itself is never modified here; all calculation and application runs
            // against a serialized deep copy, so this pass previews results without changing the
            // creature in play.
            AbstractCreatureInPlay clone =
                    (AbstractCreatureInPlay) ObjectLibrary.deepCloneUsingSerialization(creatureInPlay);
            //Attention!Method must be invoked to correctly iterate all references in template after
            //  deserialization otherwise we can get invalid data
            clone.getTemplate().restoreTransientReferences(app.accessBinder_CreatureClass());
            clone.addAppliedFeatureEffect(appliedFeatureEffectGm);

            // Impact data is keyed by the original creature's UIN, not the clone's;
            // initImpactDataIfNotExist above must have created an entry for every target, or the
            // handlers receive null.
            CreaturesFeatureImpactData impactData = inProgress.getImpactDataMap().get(creatureInPlay.getUIN());
            //before saving or other, but immediately apply effect
            for (FeatureEffectInProgress effect : inProgress.getEffectInProgresses()) {

                //todo move this check in isEffectCompatible method inside AttackBonusHandler, ResistanceHandler, SaveThrowHandler
                if (checkEffectTemplateTriggered(effect.getEffect()) &&
                        effect.containsTarget(clone) && effect.getEffect().isApplyImmediately()) {
                    //run saves or other
                    runSaveAndResistanceCalculation(inProgress, clone, impactData, effect.getEffect(), null);
                    //run modifiers
                    runModsCalculationsAndApplying(inProgress, clone, impactData, effect.getEffect(), false, null);
                }
            }

            runApply(inProgress, clone, impactData);
        }
    }

    /**
     * Recalculation after all effects of feature was applied to all targets
     *
     * @param inProgress
     */
    public void recalculateBeforeApply(FeatureBehaviorInProgress inProgress) {
        //find compatible handlers
        findCompatibleHandlers(inProgress);

        //clear calculations in all handlers
        runCleaningMethod(inProgress);

        AppliedFeatureBehavior appliedFeatureEffectGm = new AppliedFeatureBehavior(inProgress);

        //if no calculations information, init it with first execution
        initImpactDataIfNotExist(inProgress, true);

        //special recalculation if some effect multiplied
        forcedRecalculationIfRequired(inProgress);

        //run stage "before feature calculation". Used for calculate information about feature
        runBeforeFeatureCalculationMethod(inProgress);

        //run stage "before effect calculation" for every effect. Used for count bonuses
        runBeforeEffectCalculationMethod(inProgress.getEffectInProgresses());

        for (AbstractCreatureInPlay creatureInPlay : inProgress.accessTargets()) {

            AbstractCreatureInPlay clone =
                    (AbstractCreatureInPlay) ObjectLibrary.deepCloneUsingSerialization(creatureInPlay);
            //Attention!Method must be invoked to correctly iterate all references in template after
            //  deserialization otherwise we can get invalid data
            clone.getTemplate().restoreTransientReferences(app.accessBinder_CreatureClass());
            clone.addAppliedFeatureEffect(appliedFeatureEffectGm);

            CreaturesFeatureImpactData impactData = inProgress.getImpactDataMap().get(creatureInPlay.getUIN());
            //clear round deltas
            impactData.clearRoundDeltas();
            //run processing for all effects
            runProcessingForEffects(inProgress, clone, impactData);
            //Examine Feature And apply
            runApply(inProgress, clone, impactData);
        }
        //set flag that recalculation already called
        setTotalRecalculationPerformed(inProgress);
    }

    private void runProcessingForEffects(FeatureBehaviorInProgress inProgress,
                                         AbstractCreatureInPlay clone,
                                         CreaturesFeatureImpactData impactData) {
        //recalculation saves and other
        for (FeatureEffectInProgress effectInProgress : inProgress.getEffectInProgresses()) {
            if (!effectInProgress.isIgnoreOnCurrentRound() &&
                    effectInProgress.containsTarget(clone) &&
                    effectInProgress.getEffect().isApplyImmediately()) {
                //recalculation required, clean calculations
                if (effectInProgress.getEffect().isTotalRecalculationRequired() &&
                        //some handler can clean calculation, so may be null
                        impactData.getEffectsImpacted().containsKey(effectInProgress.getEffect().getProcessingId())) {
                    impactData.getEffectsImpacted().get(effectInProgress.getEffect().getProcessingId()).wipeAll();
                }
                //run saves or other
                runSaveAndResistanceCalculation(inProgress, clone, impactData, effectInProgress.getEffect(), null);
                //run modifiers
                runModsCalculationsAndApplying(inProgress, clone, impactData, effectInProgress.getEffect(), false, null);
            }
        }
    }

    /**
     * Recalculation for selected target when character equip item with effects
     *
     * @param inProgress
     * @param creatureInPlay
     */
    public void recalculateBeforeApply(FeatureBehaviorInProgress inProgress, AbstractCreatureInPlay creatureInPlay) {
        //find compatible handlers
        findCompatibleHandlers(inProgress);
        AppliedFeatureBehavior appliedFeatureEffectGm = new AppliedFeatureBehavior(inProgress);

        AbstractCreatureInPlay clone = (AbstractCreatureInPlay) ObjectLibrary.deepCloneUsingSerialization(creatureInPlay);
        //Attention!Method must be invoked to correctly iterate all references in template after
        //  deserialization otherwise we can get invalid data
        clone.getTemplate().restoreTransientReferences(app.accessBinder_CreatureClass());
        clone.addAppliedFeatureEffect(appliedFeatureEffectGm);

        CreaturesFeatureImpactData impactData = inProgress.getImpactDataMap().get(creatureInPlay.getUIN());
        //clear round deltas
        impactData.clearRoundDeltas();
        //run processing for all effects
        runProcessingForEffects(inProgress, clone, impactData);
        //set flag that recalculation already called
        setTotalRecalculationPerformed(inProgress);
        //Examine Feature And apply
        runApply(inProgress, clone, impactData);
    }

    public AppliedFeatureBehavior apply(FeatureBehaviorInProgress inProgress) {
        //find compatible handlers
        findCompatibleHandlers(inProgress);

        //clear calculations in handlers
        runCleaningMethod(inProgress);

        AppliedFeatureBehavior appliedFeatureEffectGm = new AppliedFeatureBehavior(inProgress);

        for (AbstractCreatureInPlay creatureInPlay : inProgress.accessTargets()) {
            //add feature to target
            creatureInPlay.addAppliedFeatureEffect(appliedFeatureEffectGm);

            CreaturesFeatureImpactData impactData = inProgress.getImpactDataMap().get(creatureInPlay.getUIN());
            //the calculation before apply left its deltas here: start again, as recalculation does
            impactData.clearRoundDeltas();

            for (FeatureEffectInProgress effectInProgress : inProgress.getEffectInProgresses()) {
                if (!effectInProgress.isIgnoreOnCurrentRound() &&
                        effectInProgress.containsTarget(creatureInPlay) &&
                        effectInProgress.getEffect().isApplyImmediately()) {
                    //run Saves
                    runSaveAndResistanceCalculation(inProgress, creatureInPlay, impactData, effectInProgress.getEffect(), null);
                    //run modifiers
                    runModsCalculationsAndApplying(inProgress, creatureInPlay, impactData, effectInProgress.getEffect(), false, null);
                }
            }
            //apply modifiers and other changes
            runApply(inProgress, creatureInPlay, impactData);
            //todo running when all saving throws finished runAfterTarget callbacks
            runAfterApplyForTarget(inProgress, creatureInPlay, impactData);

            //remove effect if required. effect removed immediately for instant usage feature behaviors
            removeIfRequired(inProgress, appliedFeatureEffectGm, creatureInPlay);

            //gm cleaning saving and other
            for (FeatureEffect effect : inProgress.getBehavior().getFeatureEffects()) {
                //reset only rolled each time saves
                if (effect.getProcessedExpression() != null &&
                        effect.isRollEachTime()) {
                    // Only roll-each-time expressions are marked uncalculated, so fixed
                    // expressions keep their first rolled value for later rounds.
                    impactData.getEffectsImpacted().get(effect.getProcessingId()).setExpressionCalculated(false);
                }

                // Every effect of the behavior must have an impacted-effect entry for this target
                // here; a missing processing id throws NullPointerException.
                impactData.getEffectsImpacted().get(effect.getProcessingId()).setSaveCalculationPerformed(false);
                impactData.getEffectsImpacted().get(effect.getProcessingId()).setERCalculationPerformed(false);

                //reset round deltas
                impactData.getEffectsImpacted().get(effect.getProcessingId()).clearRoundDeltas();
            }
        }

        //clear some information, set execution count etc.
        runAfterApplyForFeature(inProgress);

        return appliedFeatureEffectGm;
    }

    public void recalculateTrigger(FeatureBehaviorInProgress inProgress, FeatureEffectTrigger trigger,
                                   boolean useInitialTargets) {
        //select targets
        List<AbstractCreatureInPlay> targets = selectTargetList(inProgress, useInitialTargets);

        //find compatible handlers
        findCompatibleHandlers(inProgress);

        //clear calculations in handlers
        runCleaningMethod(inProgress);

        // Impact data is created for triggered targets when useInitialTargets is false, matching
        // the list chosen above.
        initImpactDataIfNotExist(inProgress, useInitialTargets);

        //run stage "before feature calculation". Used for calculate information about feature
        runBeforeFeatureCalculationMethod(inProgress);

        //run stage "before effect calculation" for every effect. Used for count bonuses
        runBeforeEffectCalculationMethod(inProgress.getEffectInProgresses());

        //special recalculation if some effect multiplied
        forcedRecalculationIfRequired(inProgress);

        for (AbstractCreatureInPlay creatureInPlay : targets) {
            //run repeating and recalculate saves
            CreatureInPlay clone =
                    (CreatureInPlay) ObjectLibrary.deepCloneUsingSerialization(creatureInPlay);
            // This path checks the clone with sanityCheck instead of restoring template transient
            // references, and casts to CreatureInPlay, so every target here must be that type.
            clone.sanityCheck(app);
            CreaturesFeatureImpactData impactData = inProgress.getImpactDataMap().get(creatureInPlay.getUIN());
            impactData.clearRoundDeltas();

            for (FeatureEffectInProgress effect : inProgress.getEffectInProgresses()) {
                // Only effects whose trigger equals the given trigger are recalculated; other
                // effects keep their stored calculations.
                if (effect.getEffect().getTrigger().equals(trigger)) {

                    //recalculation required, clean calculations
                    if (effect.getEffect().isTotalRecalculationRequired() &&
                            //some handler can clean calculation, so may be null
                            impactData.getEffectsImpacted().containsKey(effect.getEffect().getProcessingId())) {
                        impactData.getEffectsImpacted().get(effect.getEffect().getProcessingId()).wipeAll();
                    }

                    runSaveAndResistanceCalculation(inProgress, clone, impactData, effect.getEffect(), trigger);

                    //run modifiers
                    //todo after applying effect with hit need apply all modifiers because mults saved already
                    //  but run check for multiplied effects required
                    //  maybe need remove low priority modifier and leave only multiplier and also Mult saved so it ignored
                    runModsCalculationsAndApplying(inProgress, clone, impactData, effect.getEffect(), false, null);
                }
            }
            //Examine Feature And apply
            runApply(inProgress, clone, impactData);
        }
        //set flag that recalculation already called
        setTotalRecalculationPerformed(inProgress);
    }

    /**
     * Apply all change if some effect got some event
     *
     * @param inProgress
     * @param trigger
     * @param useInitialTargets
     */
    public void applyTrigger(FeatureBehaviorInProgress inProgress, FeatureEffectTrigger trigger, boolean useInitialTargets) {
        //select targets
        List<AbstractCreatureInPlay> targets = selectTargetList(inProgress, useInitialTargets);

        //todo move this to another method
        //find compatible handlers
        findCompatibleHandlers(inProgress);

        //todo move this to another method
        //clear calculations in handlers
        runCleaningMethod(inProgress);

        for (AbstractCreatureInPlay target : targets) {
            //create clone of creature template modifiers, debuffs and buffs if exist
            CreatureTemplateModifiers mods =
                    (CreatureTemplateModifiers) ObjectLibrary.deepCloneUsingSerialization(target.getTemplate().getCreatureTemplateModifiers());
            // The snapshot is taken before clearKeepStatus, so the restored modifiers are those
            // present before this call.
            target.getTemplate().getCreatureTemplateModifiers().clearKeepStatus();
            CreaturesFeatureImpactData impactData = inProgress.getImpactDataMap().get(target.getUIN());
            for (FeatureEffectInProgress featureEffect : inProgress.getEffectInProgresses()) {
                if (featureEffect.getEffect().getTrigger().equals(trigger)) {
                    //now hit became triggered, need create reapplying effect and recalculate saves.
                    runSaveAndResistanceCalculation(inProgress, target, impactData, featureEffect.getEffect(), trigger);
                    //for all triggered effects applying all changes if hit
                    runModsCalculationsAndApplying(inProgress, target, impactData, featureEffect.getEffect(), true, trigger);
                }
            }

            runApply(inProgress, target, impactData);
            runAfterApplyForTarget(inProgress, target, impactData);

            // The modifiers snapshot taken before the trigger ran is written back, so the
            // template's modifiers return to their pre-trigger state after apply and the
            // after-target callbacks.
            target.getTemplate().setCreatureTemplateModifiers(mods);

            for (FeatureEffectInProgress effect : inProgress.getEffectInProgresses()) {
                FeatureEffect featureEffect = effect.getEffect();
                if (featureEffect.getTrigger().equals(trigger)) {

                    //reset save calculated flag
                    impactData.getEffectsImpacted().get(featureEffect.getProcessingId()).setSaveCalculationPerformed(false);
                    impactData.getEffectsImpacted().get(featureEffect.getProcessingId()).setExpressionCalculated(false);
                    impactData.getEffectsImpacted().get(featureEffect.getProcessingId()).setERCalculationPerformed(false);
                    //todo delete this later, maybe flag not required, reaply recalculating bonuses but not its reapplying
                    featureEffect.setTotalRecalculationRequired(false);
                }
                //clear targets
                effect.assignTriggeredTargets(null);
            }
        }
    }

    /**
     * Resets the TotalRecalculationRequired flag after recalculation was performed
     *
     * @param inProgress
     */
    private void setTotalRecalculationPerformed(FeatureBehaviorInProgress inProgress) {
        for (FeatureEffectInProgress effectInProgress : inProgress.getEffectInProgresses()) {
            if (effectInProgress.getEffect().isTotalRecalculationRequired()) {
                //reset flag after recalculating
                effectInProgress.getEffect().setTotalRecalculationRequired(false);
            }
        }
    }

    /**
     * Need for recalculate saves (including saves with random and manual expressions) and multiplication
     *
     * @param inProgress
     */
    private void forcedRecalculationIfRequired(FeatureBehaviorInProgress inProgress) {
        Iterator<FeatureEffectInProgress> it = inProgress.getEffectInProgresses().iterator();
        boolean remult = false;
        while (it.hasNext()) {
            FeatureEffectInProgress effectInProgress = it.next();
            // Once one multiplied effect is found, remult stays true, so every later effect in the
            // list is also cleared and its clones dropped, even if it was not flagged itself.
            if (effectInProgress.getEffect().isTotalRecalculationRequired() || remult) {
                if (effectInProgress.getEffect().isResolved()) {
                    effectInProgress.getEffect().clearCalculations();
                    //removed saved
                    effectInProgress.getEffect().setResolved(false);
                }
                //remove cloned effects, they was created at first calculateBeforeApply
                //now multiplication will performed in EffectMultiplicationManager class
                if (effectInProgress.getEffect().isMultipleEffect()) {
                    // A clone id of zero marks the source effect, which is kept; nonzero ids are
                    // copies made by an earlier multiplication and are removed so re-multiplying
                    // does not duplicate them.
                    if (effectInProgress.getEffect().getEffectMultiplyingSettings().getCloneId() != 0) {
                        it.remove();
                    }
                    remult = true;
                }
            }
        }

        if (remult) {
            // Multiplication is redone only when a multiplied effect was seen; otherwise the
            // effect list is left as it was.
            EffectMultiplicationManager.performEffectMultiplicationAndRepeating(app, inProgress);
        }
    }

    private void initImpactDataIfNotExist(FeatureBehaviorInProgress inProgress, boolean useInitial) {
        //if no calculations information, init it with first execution
        for (FeatureEffectInProgress effectInProgress : inProgress.getEffectInProgresses()) {
            List<AbstractCreatureInPlay> targets =
                    useInitial ? effectInProgress.accessTargets() : effectInProgress.accessTriggeredTargets();
            for (AbstractCreatureInPlay creatureInPlay : targets) {
                CreaturesFeatureImpactData impactData = inProgress.getImpactDataMap().get(creatureInPlay.getUIN());
                // A target seen for the first time gets a new impact-data record; later effects of
                // the same target share it.
                if (impactData == null) {
                    impactData = new CreaturesFeatureImpactData(inProgress);
                    impactData.setUIN(creatureInPlay.getUIN());
                    inProgress.getImpactDataMap().put(creatureInPlay.getUIN(), impactData);
                }
                // The impacted-effect entry is created only when missing, so existing per-effect
                // calculations for these targets are kept.
                if (!impactData.getEffectsImpacted().containsKey(effectInProgress.getEffect().getProcessingId())) {
                    impactData.getEffectsImpacted().put(effectInProgress.getEffect().getProcessingId(),
                            new CreatureImpactedEffect(effectInProgress.getEffect()));
                }
            }
        }
    }

    private List<AbstractCreatureInPlay> selectTargetList(FeatureBehaviorInProgress inProgress,
                                                          boolean useInitialTargets) {
        List<AbstractCreatureInPlay> targets;
        if (useInitialTargets) {
            targets = inProgress.accessTargets();
        } else {
            //todo don't like this, need use immutable list instead
            targets = new ArrayList<>(inProgress.accessTriggeredTargets());
        }
        return targets;
    }

    private void removeIfRequired(FeatureBehaviorInProgress inProgress,
                                  AppliedFeatureBehavior appliedFeatureEffectGm,
                                  AbstractCreatureInPlay creatureInPlay) {

        boolean removeEffect = false;
        if (inProgress.getBehavior().getFeatureUsage().isInstant()) {
            removeEffect = true;
        }

        if (inProgress.getSourcePool() != null &&
                inProgress.getSourcePool().getUsageType().equals(PoolUsageTypes.ON_EQUIP)) {
            // A source pool used on equip overrides the instant flag, so equipped effects stay on
            // the target.
            removeEffect = false;
        }

        if (removeEffect) {
            //remove applied effect from target
            creatureInPlay.getAppliedFeatureBehaviorList().remove(appliedFeatureEffectGm);
            //remove from template stash last update
            creatureInPlay.getTemplate().getStashForEquippedEffects().remove(appliedFeatureEffectGm);
            //after removing recalculate all features (maybe need rapply something)
            Map<String, FeatureEffectHandler> handlers = compatibleFeatureHandlers;
            recalculateAfterCancel(creatureInPlay, true);
            compatibleFeatureHandlers = handlers;
        }
    }

    private void handleSelfTargeting(FeatureBehaviorInProgress inProgress) {
        //check and add caster if effect have self targeting at this stage for prevent problems
        // with automated recalculation when effects was multiplied. for prevent problems with
        // saving self effects
        for (FeatureEffectInProgress effect : inProgress.getEffectInProgresses()) {
            //todo check it in isApplyCompatibleMethod
            if (checkEffectTemplateTriggered(effect.getEffect()) &&
                    effect.getEffect().isTargetCaster()) {
                // The caster is added here, before impact data is initialized, so the caster also
                // receives impact data and is included in later multiplied recalculation.
                effect.addTarget(inProgress.getCaster());
            }
        }
    }

    /**
     * Cancel effect for target
     *
     * @param creatureInPlay
     * @param inProgress
     */
    public void runCancel(AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress) {
        findCompatibleHandlers(inProgress);

        CreaturesFeatureImpactData impactData = inProgress.getImpactDataMap().get(creatureInPlay.getUIN());

        for (FeatureEffect featureEffect : inProgress.getBehavior().getFeatureEffects()) {
            for (FeatureEffectHandler handler : compatibleFeatureHandlers.values()) {
                if (!handler.isEffectsCompatibleWithHandler(featureEffect)) {
                    continue;
                }
                handler.cancel(impactData, creatureInPlay, inProgress, featureEffect, null);
            }
        }
    }

    private boolean isPrecessingNeeded(FeatureBehaviorInProgress inProgress) {
        // No targets means nothing to process, regardless of triggers.
        if (inProgress.accessTargets().isEmpty()) return false;

        boolean res = false;
        for (FeatureEffectInProgress effectInProgress : inProgress.getEffectInProgresses()) {
            if (effectInProgress.getEffect().getTrigger().equals(FeatureEffectTrigger.OnCaster)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Feature should be canceled now, full recalculate required, try to prevent recalculation in
     * beforeApply details (some numbers not changed but recalculate again)
     *
     * @param creatureInPlay
     * @param instant
     */
    //todo this need rewrite, need receive FeatureBehaviorInProgress and use handler for cancel
    public void recalculateAfterCancel(AbstractCreatureInPlay creatureInPlay, boolean instant) {
        if (instant) {
            // Instant cancel keeps status entries; a non-instant cancel clears all modifiers
            // before reapplying the rest.
            creatureInPlay.getTemplate().getCreatureTemplateModifiers().clearKeepStatus();
        } else {
            creatureInPlay.getTemplate().getCreatureTemplateModifiers().clear();
        }

        //try to recalculate some details for more correct recalculation
        try {
            // The rules method is looked up by name and may be absent for some game systems;
            // failure is ignored and recalculation continues.
            Rules.getInstance().invokeMethod("Rules.CreatureClass.calculateAbilityScores", creatureInPlay.getTemplate());
        } catch (Exception e) {
            //methods not exists at some rules version
        }

        for (AppliedFeatureBehavior appliedFeatureBehavior : creatureInPlay.getAppliedFeatureBehaviorList()) {
            FeatureBehaviorInProgress inProgress = appliedFeatureBehavior.getFeatureBehaviorInProgress();
            findCompatibleHandlers(inProgress);

            CreaturesFeatureImpactData impactData = inProgress.getImpactDataMap().get(creatureInPlay.getUIN());
            // Each remaining behavior must have impact data for this creature, or this throws
            // NullPointerException.
            impactData.clearRoundDeltas();
            for (FeatureEffectInProgress effectInProgress : inProgress.getEffectInProgresses()) {

                if (!effectInProgress.isIgnoreOnCurrentRound() &&
                    effectInProgress.containsTarget(creatureInPlay)) {
                    //run modifiers
                    //todo after applying effect with hit need apply all modifiers because mults saved already
                    //  but run check for multiplied effects required
                    //  maybe need remove low priority modifier and leave only multiplier and also Mult saved so it ignored
                    runModsCalculationsAndApplying(inProgress, creatureInPlay, impactData, effectInProgress.getEffect(), false,
                            FeatureEffectTrigger.OnTarget);
                }
            }

            runApply(appliedFeatureBehavior.getFeatureBehaviorInProgress(), creatureInPlay, impactData);
        }

        // The equipped-effects stash is cleared only after the last applied behavior is gone.
        if (creatureInPlay.getAppliedFeatureBehaviorList().isEmpty()) {
            //stash equipped effect cleaning if non of effects exists
            creatureInPlay.getTemplate().getStashForEquippedEffects().clear();
        }
    }

    private void runSaveAndResistanceCalculation(FeatureBehaviorInProgress inProgress,
                                                 AbstractCreatureInPlay creatureInPlay,
                                                 CreaturesFeatureImpactData impactData,
                                                 FeatureEffect effect,
                                                 FeatureEffectTrigger trigger) {
        //run saving throw calculation
        compatibleFeatureHandlers.get("SAVING_THROW_HANDLER")
                .calculate(impactData, creatureInPlay, inProgress, effect, trigger);
        //calculate attack bonus
        compatibleFeatureHandlers.get("ATTACK_BONUS_HANDLER")
                .calculate(impactData, creatureInPlay, inProgress, effect, trigger);
        compatibleFeatureHandlers.get("RESISTANCE_HANDLER")
                .calculate(impactData, creatureInPlay, inProgress, effect, trigger);
    }

    /**
     * Check is some handler have calculation with modifiers and execute it for all handlers
     *
     * @param inProgress
     * @param clone
     * @param impactData
     * @param effect
     * @param isReapply
     * @param currentTrigger
     */
    private void runModsCalculationsAndApplying(FeatureBehaviorInProgress inProgress,
                                                AbstractCreatureInPlay clone,
                                                CreaturesFeatureImpactData impactData,
                                                FeatureEffect effect, boolean isReapply,
                                                FeatureEffectTrigger currentTrigger) {
        for (FeatureEffectHandler handler : compatibleFeatureHandlers.values()) {
            // Only handlers of type EFFECT take part; the save, attack and resistance handlers run
            // separately above.
            if (handler.isEffectsCompatibleWithHandler(effect) &&
                    handler.getType().equals(FeatureEffectHandler.HandlerType.EFFECT)) {
                // Reapply is used only by applyTrigger; all other paths run the normal
                // calculation.
                if (!isReapply) {
                    handler.calculate(impactData, clone, inProgress, effect, currentTrigger);
                } else {
                    handler.calculateReapply(impactData, clone, inProgress, effect, currentTrigger);
                }
            }
        }
    }

    private void runApply(FeatureBehaviorInProgress inProgress,
                          AbstractCreatureInPlay target,
                          CreaturesFeatureImpactData impactData) {
        //merge deltas if possible
        FeatureCalculationUtils.runMergeDeltasInApply(impactData, target);
        //apply deltas and other changes
        for (FeatureEffectHandler handler : compatibleFeatureHandlers.values()) {
            handler.apply(impactData, target, inProgress);
        }
    }

    private Map<String, FeatureEffectHandler> findHandlersForVersionAndFeature(FeatureBehaviorInProgress inProgress,
                                                                               Collection featureHandlers) {
        String gameSystem = Rules.getInstance().SYSTEM;
        Map<String, FeatureEffectHandler> handlersForCurrentRules = new HashMap<>();
        for (Object o : featureHandlers) {
            FeatureEffectHandler effectHandler = (FeatureEffectHandler) o;
            // A handler matches when it lists the current game system or "ALL", and likewise for
            // the feature type.
            if (!(effectHandler.getCompatibleGameSystems().contains(gameSystem) ||
                    effectHandler.getCompatibleGameSystems().contains("ALL"))) {
                continue;
            }
            if (!(effectHandler.getCompatibleFeatureTypes().
                    contains(inProgress.getBehavior().getFeature().getFeatureType()) ||
                    effectHandler.getCompatibleFeatureTypes().contains("ALL"))) {
                continue;
            }
            // When two handlers share a key, the first one found wins; order follows the context
            // map's iteration.
            if (handlersForCurrentRules.containsKey(effectHandler.getKey())) {
                continue;
            }
            handlersForCurrentRules.put(effectHandler.getKey(), effectHandler);
        }
        return handlersForCurrentRules;
    }

    private boolean checkFeatureHasEffectWithTrigger(FeatureBehaviorInProgress feature, FeatureEffectTrigger trigger) {
        for (FeatureEffectInProgress effectInProgress : feature.getEffectInProgresses()) {
            if (effectInProgress.getEffect().getTrigger().equals(trigger)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkEffectTemplateTriggered(FeatureEffect effect) {
        // Area triggers on enter, exit and stay are excluded; every other trigger counts as
        // applying directly.
        return !effect.getTrigger().equals(FeatureEffectTrigger.OnEnter) &&
                !effect.getTrigger().equals(FeatureEffectTrigger.OnExit) &&
                !effect.getTrigger().equals(FeatureEffectTrigger.OnStay);
    }
}
