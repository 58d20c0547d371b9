/*
 * Base for feature effect handlers. It holds the compatibility lists and key that subclasses fill,
 * and gives empty lifecycle hooks. After a target is affected or an effect is cancelled, it queues
 * a resend of the current game and map on the JavaFX thread. Its protected helpers turn an
 * effect's rolled impact into a signed value and add in values stored from earlier reapplications.
 * The result is merged into the impact data's nested group/target/type delta map. init must run
 * before the callbacks and helpers, since they use the app and logger it sets.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect.model;

import com.ralvavia.temp_extraction.plugin.FeatureCalculationUtils;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;

import org.apache.log4j.Logger;

public abstract class BasicFeatureEffectHandler implements FeatureEffectHandler {

    /**
     * Static, so it is shared by every subclass. Each init call points it at the class being
     * initialised, and the last call wins.
     */
    protected static Logger lg;

    /**
     * For groups and targets, the entry "ALL" matches anything in isEffectsCompatibleWithHandler.
     * The game-system and feature-type lists are only returned here.
     */
    protected List<String> compatibleGameSystems = new ArrayList<>();
    protected List<String> compatibleFeatureTypes = new ArrayList<>();
    protected List<String> compatibleModifyTargets = new ArrayList<>();
    protected List<String> compatibleModifyGroups = new ArrayList<>();
    protected HandlerType handlerType;
    protected String key;
    protected AbstractApp app;

    @Override
    public List<String> getCompatibleGameSystems() {
        return compatibleGameSystems;
    }

    @Override
    public List<String> getCompatibleFeatureTypes() {
        return compatibleFeatureTypes;
    }

    @Override
    public List<String> getCompatibleModifyTargets() {
        return compatibleModifyTargets;
    }

    @Override
    public List<String> getCompatibleModifyGroups() {
        return compatibleModifyGroups;
    }

    @Override
    public HandlerType getType() {
        return handlerType;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void init(AbstractApp app) {
        // Stored for the map-resend callbacks and for the script manager used when rolling dice.
        this.app = app;
        lg = Logger.getLogger(getClass().getName());
    }

    @Override
    public void clearCalculations(FeatureBehaviorInProgress inProgress) {
    }

    @Override
    public void beforeFeatureCalculation(FeatureBehaviorInProgress inProgress) {
    }

    @Override
    public void beforeEffectCalculation(FeatureEffectInProgress inProgress) {
    }

    @Override
    public void afterApplyTarget(FeatureBehaviorInProgress inProgress, AbstractCreatureInPlay creatureInPlay, CreaturesFeatureImpactData impactData) {
    	// Here send map change
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                DM dm = (DM) app;
                dm.accessChannels().sendGame(dm.accessGameNative(), (DMMapModel) dm.accessMapView().accessMap());
            }
        });
    }

    @Override
    public void afterFirstExecution(FeatureBehaviorInProgress inProgress) {
    }

    @Override
    public void cancel(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        // Same resend as afterApplyTarget, so cancelling an effect also pushes the changed game
        // and map.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                DM dm = (DM) app;
                dm.accessChannels().sendGame(dm.accessGameNative(), (DMMapModel) dm.accessMapView().accessMap());
            }
        });

    }

    @Override
    public void apply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress) {
    }

    @Override
    public void calculate(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
    }

    @Override
    public void calculateReapply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
    }

    @Override
    public boolean isEffectsCompatibleWithHandler(FeatureEffect effect) {
        // Both the group and the target must pass. For example, with groups ["ALL"] and targets
        // ["HP"], an effect targeting "AC" is rejected even though its group matches.
        if(!(compatibleModifyGroups.contains("ALL")||compatibleModifyGroups.contains(effect.getModifyGroup()))){
            return false;
        }
        if(!(compatibleModifyTargets.contains("ALL")||compatibleModifyTargets.contains(effect.getModifyTarget()))){
            return false;
        }
        return true;
    }


    protected void impactEffectAndModifyDelta(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureEffect currentEffectToHandle, Boolean isThisReapplyAction, FeatureEffectTrigger currentTrigger) {
        Map<String, Map<String, Map<String, Integer>>> featureDeltas = impactData.getEffectsDeltaFromFeature();

        // && binds tighter than ||, so an effect with applyOnSavePassed is always applied.
        // Otherwise it needs an unsaved current round, and on a reapply pass the effect must also
        // allow reapply.
        if(!impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).isCurretRoundSaveResult()
                && (!isThisReapplyAction || currentEffectToHandle.isReapply())
                || currentEffectToHandle.isApplyOnSavePassed()){
            int action = 0;
            // A missing impact counts as 0, so the delta written below is 0 rather than failing.
            if (null != impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getCurrentEffectImpact()) {
                action = impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getCurrentEffectImpact();
            }
            // The order matters: sign first, then any reapply history, then merging into the
            // shared delta map. The merged value is also kept on the effect's impact entry.
            int curDmg  = setSign(currentEffectToHandle, action);
            curDmg = handleReapplyMultiplication(impactData, currentEffectToHandle, isThisReapplyAction, currentTrigger, curDmg);
            int result = processDeltaForEffect(currentEffectToHandle, featureDeltas, curDmg, true);
            impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).setCurrentEffectDelta(result);
        }
    }

    /**
     * Healing is made positive and anything else is negated. Action 7 gives -7 for damage; action
     * -3 on a non-healing effect gives +3; action -3 on a healing effect gives +3.
     */
    protected int setSign(FeatureEffect currentEffectToHandle, int action) {
        int curDmg;
        if (currentEffectToHandle.isHealing()) {
            curDmg = Math.abs(action);
        } else {
            curDmg = -action;
        }
        return curDmg;
    }

    /**
     * Does nothing when the trigger is null. On a first application, or when the stored count is
     * below 1, it resets the history to slot 1 holding curDmg and sets the count to 1. On a
     * reapply pass, a matching trigger appends curDmg to the next slot and returns it plus the
     * earlier sum. For a non-matching trigger it returns only the earlier sum and drops curDmg.
     * For example, history {1:-5, 2:-4}, count 2, matching trigger and curDmg -6 stores 3:-6, sets
     * the count to 3 and returns -15.
     */
    protected int handleReapplyMultiplication(CreaturesFeatureImpactData impactData, FeatureEffect currentEffectToHandle, Boolean isThisReapplyAction, FeatureEffectTrigger effectTrigger, int curDmg) {
        if(effectTrigger != null){
            int reapplyTime = impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getReapplyMult();
            if(isThisReapplyAction && reapplyTime >=1){
                //update sum of impact till current action
                int historySum = 0;
                // History slots start at 1, so the loop runs up to and including the count.
                for(int i = 1; i<=reapplyTime; i++){
                    historySum+=impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getImpactHistory().get(i);
                }
                if(currentEffectToHandle.getTrigger().equals(effectTrigger)){
                    reapplyTime++;
                    impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getImpactHistory().put(reapplyTime, curDmg);
                    curDmg+= historySum;
                    impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).setReapplyMult(reapplyTime);
                }else{
                    curDmg= historySum;
                }
            }else{
                impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getImpactHistory().put(1, curDmg);
                impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).setReapplyMult(1);
            }
        }
        return curDmg;
    }

    /**
     * Sums history slots 1 to count, but only when the effect has been applied more than once. A
     * single application, or none, yields 0.
     */
    protected int getWholeReapplyDamage(CreaturesFeatureImpactData impactData, FeatureEffect currentEffectToHandle) {
        int reapplyTime = impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getReapplyMult();
        if(reapplyTime>1){
            int historySum = 0;
            for(int i = 1; i<=reapplyTime; i++){
                historySum+=impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getImpactHistory().get(i);
            }
            return historySum;
        }
        return 0;
    }
    
    /**
     * Creates any missing group, target or type level and stores curDmg. When a value already
     * exists for that type, it stores what FeatureCalculationUtils.resolveEffect makes of the old
     * and new values instead. For example, an empty map with group G, target T, type X and curDmg
     * -5 becomes {G:{T:{X:-5}}} and returns -5.
     */
    protected int processDeltaForEffect(FeatureEffect currentEffectToHandle, Map<String, Map<String, Map<String, Integer>>> deltas, int curDmg, boolean forcedStacking){
        int oldDmg;
        int delta = 0;
        if(deltas.containsKey(currentEffectToHandle.getModifyGroup())){
            Map<String, Map<String, Integer>> group = deltas.get(currentEffectToHandle.getModifyGroup());
            if(group.containsKey(currentEffectToHandle.getModifyTarget())){
                if(group.get(currentEffectToHandle.getModifyTarget()).containsKey(currentEffectToHandle.getModifyType())){
                    oldDmg = group.get(currentEffectToHandle.getModifyTarget()).get(currentEffectToHandle.getModifyType());
                    delta = FeatureCalculationUtils.resolveEffect(currentEffectToHandle.getModifyType(), oldDmg, curDmg, forcedStacking);
                }else{
                    delta = curDmg;
                }
                group.get(currentEffectToHandle.getModifyTarget()).put(currentEffectToHandle.getModifyType(), delta);
            }else{
                Map<String, Integer> item = new HashMap<>();
                item.put(currentEffectToHandle.getModifyType(), curDmg);
                group.put(currentEffectToHandle.getModifyTarget(), item);
                delta = curDmg;
            }
        }else{
            Map<String, Map<String, Integer>> group = new HashMap<>();
            Map<String, Integer> item = new HashMap<>();
            item.put(currentEffectToHandle.getModifyType(), curDmg);
            group.put(currentEffectToHandle.getModifyTarget(), item);
            delta = curDmg;
            deltas.put(currentEffectToHandle.getModifyGroup(), group);
        }
        return delta;
    }

    /**
     * Returns this feature's delta only when it equals the creature's per-round total for the same
     * key, so it is nonzero only when the two match. A total of -8 against a feature delta of -5
     * gives 0. Any missing map level throws NullPointerException, which is caught, logged and
     * returns 0.
     */
    protected int selectFeatureHit(String modGroup, String modTarget, String modType, AbstractCreatureInPlay target, CreaturesFeatureImpactData featureImpactData){
        try{
            int totalHit = target.getTemplate().getCreatureTemplateModifiers().getEffectsImpactedDeltaPerRound().get(modGroup).get(modTarget).get(modType);
            int featureHit = featureImpactData.getEffectsDeltaFromFeature().get(modGroup).get(modTarget).get(modType);
            if(totalHit != featureHit){
                return 0;
            }else{
                return totalHit;
            }
        }catch (NullPointerException e){
            lg.info("effect doesn't exist"+modTarget+" - "+modType);
            return 0;
        }
    }

    protected void rollDiceForCompatibleEffects(FeatureEffectInProgress inProgress){
        if(isEffectsCompatibleWithHandler(inProgress.getEffect())){
            FeatureEffect featureEffect = inProgress.getEffect();
            int delta = 0;
            // Only effects that pass the compatibility check get here.
            if(featureEffect.getActionValue().isExpression()){
                Integer res = 0;
                // A roll-each-time effect only gets its processed expression refreshed; its
                // calculated action value is left as it was.
                if(featureEffect.isRollEachTime()) {
                    featureEffect.setProcessedExpression(app.accessScriptManager().processRollOnceDiceExpressions(featureEffect.getActionValue().getExpression(), inProgress.getEffect(), inProgress.getFeatureBehaviorInProgress()));
                }else if(featureEffect.getProcessedExpression()==null || featureEffect.isTotalRecalculationRequired()){
                    res = app.accessScriptManager().evalExpression(featureEffect, inProgress.getFeatureBehaviorInProgress());
                    featureEffect.setProcessedExpression(String.valueOf(res));
                    featureEffect.setCalculatedActionValue(Math.abs(res));
                }
            }else{
                // A plain value is stored unchanged, sign included, unlike the absolute value kept
                // for evaluated expressions.
                delta = featureEffect.getActionValue().getValue();
                featureEffect.setCalculatedActionValue(delta);
            }
        }
    }

    protected boolean impactedEffectsContainsModTarget(String target, CreaturesFeatureImpactData impactData){
        // Linear scan over all impacted effects, returning at the first whose modify target equals
        // the given one.
        for (CreatureImpactedEffect effect : impactData.getEffectsImpacted().values()){
            if(effect.getEffect().getModifyTarget().equals(target)){
                return true;
            }
        }
        return false;
    }
}
