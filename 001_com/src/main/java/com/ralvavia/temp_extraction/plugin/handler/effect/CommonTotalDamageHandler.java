/*
 * Handles HP damage and healing from feature effects. Before calculation it resolves each
 * compatible effect's action value, using the app's script manager for expressions and dice.
 * calculate and calculateReapply then turn each triggered effect's impact into a signed delta in
 * the impact data's nested group/target/modifier-type map. apply sums the entries under group "HP"
 * and target "HP", hurts or heals the creature's template by that sum, and stores the sum as the
 * impact data's HP delta, which ERBonusHandler reads when it is nonzero.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.Map;

public class CommonTotalDamageHandler extends BasicFeatureEffectHandler {

    /**
     * Used as both the modify group and the modify target, so the deltas read by apply sit at
     * effectsDeltaFromFeature["HP"]["HP"].
     */
    public static final String GROUP_HP = "HP";


    @Override
    public void init(AbstractApp app) {
        super.init(app);
        compatibleGameSystems.add("ALL");
        // Feature type compatibility is limited to "Feature", while the other handlers here
        // register "ALL".
        compatibleFeatureTypes.add("Feature");
        compatibleModifyTargets.add(GROUP_HP);
        compatibleModifyGroups.add(GROUP_HP);

        key = "DAMAGE_HANDLER";
        handlerType = FeatureEffectHandler.HandlerType.EFFECT;
    }

    @Override
    public void beforeEffectCalculation(FeatureEffectInProgress effectInProgress) {
        // Effects that fail the compatibility check keep their action value as it is; compatible
        // ones are resolved in place on the FeatureEffect object.
        if (isEffectsCompatibleWithHandler(effectInProgress.getEffect())) {
            resolveEffectDelta(effectInProgress.getEffect(), effectInProgress.getFeatureBehaviorInProgress());
        }
    }

    @Override
    public void apply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress) {
        // Both keys must be present, because group.get(GROUP_HP) is dereferenced below; a missing
        // HP target means no damage or healing was recorded.
        if (impactData.getEffectsDeltaFromFeature().containsKey(GROUP_HP) && impactData.getEffectsDeltaFromFeature().get(GROUP_HP).containsKey(GROUP_HP)) {
            Map<String, Map<String, Integer>> group = impactData.getEffectsDeltaFromFeature().get(GROUP_HP);
            int total = 0;

            // Each modifier type under HP/HP adds the value picked by selectFeatureHit, so -8 and
            // +3 sum to -5.
            for (String modType : group.get(GROUP_HP).keySet()) {
                total += selectFeatureHit(GROUP_HP, GROUP_HP, modType, creatureInPlay, impactData);
            }

            // A total of -5 calls hurt(5) and +4 calls heal(4, false); zero changes nothing but
            // still records a zero HP delta and refreshes prior HP.
            if (total < 0) {
                creatureInPlay.getTemplate().hurt(-total);
            } else if (total > 0) {
                creatureInPlay.getTemplate().heal(total, false);
            }
            // ERBonusHandler.impactEffectAndModifyDelta reads this value from the same impact data
            // and, when it is nonzero, uses its negation as its own action.
            impactData.setHpDelta(total);
            creatureInPlay.getTemplate().updatePriorHP();
        } else {
            for (String s : impactData.getEffectsDeltaFromFeature().keySet()) {

            }
        }
    }

    @Override
    public void calculate(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        impactEffectAndModifyDelta(impactData, target, currentEffectToHandle, false, currentTrigger);

    }

    @Override
    public void calculateReapply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        impactEffectAndModifyDelta(impactData, creatureInPlay, currentEffectToHandle, true, currentTrigger);

    }

    @Override
    protected void impactEffectAndModifyDelta(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureEffect currentEffectToHandle, Boolean isThisReapplyAction, FeatureEffectTrigger currentTrigger) {
        // Runs only for the trigger being processed; a null trigger processes the effect whatever
        // its own trigger is.
        if (currentEffectToHandle.getTrigger().equals(currentTrigger) || currentTrigger == null) {
            int action = 0;
            // A negated effect counts as zero; otherwise the full impact is counted whether or
            // not the effect uses a save.
            if (currentEffectToHandle.getUseSave().equals(FeatureEffectUseSave.None)
                    && !impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).isNegated())
                action = impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getCurrentEffectImpact();
            else
                action = impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).isNegated() ? 0 : impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getCurrentEffectImpact();

            // A zero action skips the delta map, and so does a reapply pass unless the effect is
            // flagged isReapply; in both cases the raw action is stored as the effect's delta.
            if (action != 0 && (!isThisReapplyAction || currentEffectToHandle.isReapply())) {
                Map<String, Map<String, Map<String, Integer>>> featureDeltas = impactData.getEffectsDeltaFromFeature();
                // setSign turns the impact into a signed amount for this effect;
                // processDeltaForEffect folds it into the feature deltas, and its return value
                // becomes the effect's current delta.
                int curDmg = setSign(currentEffectToHandle, action);
                int result = processDeltaForEffect(currentEffectToHandle, featureDeltas, curDmg, true);
                impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).setCurrentEffectDelta(result);
            } else {
                impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).setCurrentEffectDelta(action);
            }
        }
    }

    /**
     * Computes the action value and caches it on the FeatureEffect. A plain value goes straight to
     * calculatedActionValue. An expression is first run through processRollOnceDiceExpressions and
     * stored as processedExpression, then evaluated; a result of 9 replaces processedExpression
     * with "9" and becomes calculatedActionValue. Because resolved is set at the end, later calls
     * take this first branch and re-evaluate only when isTotalRecalculationRequired is true.
     */
    private void resolveEffectDelta(FeatureEffect modifier, FeatureBehaviorInProgress inProgress) {
        Integer res = 0;
        if (modifier.isResolved()) {
            if (modifier.getActionValue().isExpression() && modifier.isTotalRecalculationRequired()) {
                modifier.setProcessedExpression(app.accessScriptManager().processRollOnceDiceExpressions(modifier.getActionValue().getExpression(), modifier, inProgress));
                res = app.accessScriptManager().evalExpression(modifier, inProgress);
                modifier.setProcessedExpression(String.valueOf(res));
                modifier.setCalculatedActionValue(res);
            } else {
                // With roll-each-time, the dice in the expression are reprocessed on every call,
                // even when no re-evaluation follows.
                if (modifier.isRollEachTime()) {
                    modifier.setProcessedExpression(app.accessScriptManager().processRollOnceDiceExpressions(modifier.getActionValue().getExpression(), modifier, inProgress));
                }
                res = modifier.getActionValue().getValue();
            }
        } else {
            if (modifier.getActionValue().isExpression()) {
                if (modifier.isRollEachTime()) {
                    modifier.setProcessedExpression(app.accessScriptManager().processRollOnceDiceExpressions(modifier.getActionValue().getExpression(), modifier, inProgress));
                }
                // A processed expression left by an earlier step skips evaluation unless a total
                // recalculation is required.
                if (modifier.getProcessedExpression() == null || modifier.isTotalRecalculationRequired()) {
                    res = app.accessScriptManager().evalExpression(modifier, inProgress);
                    modifier.setProcessedExpression(String.valueOf(res));
                    modifier.setCalculatedActionValue(res);
                }
            } else {
                res = modifier.getActionValue().getValue();
                modifier.setCalculatedActionValue(res);
            }
        }

        modifier.setResolved(true);
    }
}
