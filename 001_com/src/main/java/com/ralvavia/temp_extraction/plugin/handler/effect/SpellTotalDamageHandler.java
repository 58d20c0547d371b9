/*
 * Turns a spell's HP effects into damage or healing on a target creature. init limits the handler
 * to Spell features that have HP as both modify target and modify group, under the DAMAGE_HANDLER
 * key. Before calculation, each compatible effect's action value is resolved, and its expression
 * is evaluated through the app's script manager when needed. The overridden
 * impactEffectAndModifyDelta then signs each effect's impact and feeds it into the delta map.
 * apply sums the HP/HP entries for a creature and hurts or heals it once by the net amount.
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

public  class SpellTotalDamageHandler extends BasicFeatureEffectHandler {

    @Override
    public void init(AbstractApp app) {
        super.init(app);
        compatibleGameSystems.add(FeatureEffectHandler.ALL);
        compatibleFeatureTypes.add("Spell");
        compatibleModifyTargets.add("HP");
        compatibleModifyGroups.add("HP");
        key = "DAMAGE_HANDLER";
        handlerType = FeatureEffectHandler.HandlerType.EFFECT;
    }

    @Override
    public void beforeEffectCalculation(FeatureEffectInProgress effectInProgress) {
        // Effects that fail isEffectsCompatibleWithHandler are left unresolved here.
        if (isEffectsCompatibleWithHandler(effectInProgress.getEffect()))
            resolveEffectDelta(effectInProgress.getEffect(), effectInProgress.getFeatureBehaviorInProgress());
    }


    @Override
    public void apply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress fbip) {
        if (impactData.getEffectsDeltaFromFeature().containsKey("HP")) {
            if (impactData.getEffectsDeltaFromFeature().get("HP").containsKey("HP")) {
                int total = 0;
                // selectFeatureHit turns each modifier-type key in the HP/HP delta into a hit for
                // this creature, and the hits are summed so that mixed effects net out. For
                // example, hits of -8 and +3 give -5, and hurt(5) is called once.
                for (String key : impactData.getEffectsDeltaFromFeature().get("HP").get("HP").keySet()) {
                    total += selectFeatureHit("HP", "HP", key, creatureInPlay, impactData);
                }
                // A negative total is damage and a positive total is healing. A zero total changes
                // no HP but is still recorded below.
                if (total < 0) {
                    creatureInPlay.getTemplate().hurt(-total);
                } else if (total > 0) {
                    creatureInPlay.getTemplate().heal(total, false);
                }
                // Whenever the HP/HP entry exists, the net delta is stored and prior HP is
                // refreshed, even when the total is zero.
                impactData.setHpDelta(total);
                creatureInPlay.getTemplate().updatePriorHP();
            }
        }

    }


    @Override
    public void calculate(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress behaviorInProgress, FeatureEffect modifier, FeatureEffectTrigger trigger) {
        impactEffectAndModifyDelta(impactData, creatureInPlay, modifier, false, trigger);
    }

    @Override
    public void calculateReapply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress behaviorInProgress, FeatureEffect modifier, FeatureEffectTrigger trigger) {
        impactEffectAndModifyDelta(impactData, creatureInPlay, modifier, true, trigger);
    }

    @Override
    protected void impactEffectAndModifyDelta(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureEffect modifier, Boolean reapply, FeatureEffectTrigger currentTrigger) {
        // A null current trigger processes the effect for any trigger; otherwise only effects
        // whose trigger matches run. effectsImpacted must hold an entry for the modifier's
        // processing id.
        if (modifier.getTrigger().equals(currentTrigger) || currentTrigger == null) {
            Map<String, Map<String, Map<String, Integer>>> effectsDeltaFromFeature = impactData.getEffectsDeltaFromFeature();
            int action = 0;
            // A negated save zeroes the impact, but only for effects that use a save.
            if (!modifier.getUseSave().equals(FeatureEffectUseSave.None) && impactData.getEffectsImpacted().get(modifier.getProcessingId()).isNegated()) {
                action = 0;
            } else {
                action = impactData.getEffectsImpacted().get(modifier.getProcessingId()).getCurrentEffectImpact();
            }
            // On a reapply pass, effects not marked for reapply skip the delta map, and their
            // unsigned impact is recorded as the current delta. A zero impact is recorded the same
            // way.
            if (action != 0 && (!reapply || modifier.isReapply())) {
                action = setSign(modifier, action);
                // The signed amount and the delta map go to processDeltaForEffect, and its return
                // value becomes this effect's current delta.
                int result = processDeltaForEffect(modifier, effectsDeltaFromFeature, action, true);
                impactData.getEffectsImpacted().get(modifier.getProcessingId()).setCurrentEffectDelta(result);
            } else {
                impactData.getEffectsImpacted().get(modifier.getProcessingId()).setCurrentEffectDelta(action);
            }
        }
    }


    /**
     * Computes the effect's calculated action value and processed expression, then marks the
     * effect resolved so later calls take the first branch.
     */
    private void resolveEffectDelta(FeatureEffect modifier, FeatureBehaviorInProgress fbip) {
        Integer res = 0;
        if (modifier.isResolved()) {
            // Resolved expressions needing full recalculation are re-rolled and evaluated again.
            if (modifier.getActionValue().isExpression() && modifier.isTotalRecalculationRequired()) {
                // Dice are rolled into the processed expression before evaluation. Afterwards the
                // processed expression holds only the resulting number.
                modifier.setProcessedExpression(app.accessScriptManager().processRollOnceDiceExpressions(modifier.getActionValue().getExpression(), modifier, fbip));
                res = app.accessScriptManager().evalExpression(modifier, fbip);
                modifier.setProcessedExpression(String.valueOf(res));
                modifier.setCalculatedActionValue(res);
            } else {
                // The action value is not re-evaluated here. A roll-each-time effect only gets a
                // fresh processed expression, and the calculated action value keeps its earlier
                // number.
                if (modifier.isRollEachTime()) {
                    modifier.setProcessedExpression(app.accessScriptManager().processRollOnceDiceExpressions(modifier.getActionValue().getExpression(), modifier, fbip));
                }
                res = modifier.getActionValue().getValue();
            }
        } else {
            if (modifier.getActionValue().isExpression()) {
                if (modifier.isRollEachTime()) {
                    modifier.setProcessedExpression(app.accessScriptManager().processRollOnceDiceExpressions(modifier.getActionValue().getExpression(), modifier, fbip));
                }
                // A processed expression left from an earlier evaluation prevents re-evaluation
                // unless total recalculation is required.
                if (modifier.getProcessedExpression() == null || modifier.isTotalRecalculationRequired()) {
                    res = app.accessScriptManager().evalExpression(modifier, fbip);
                    modifier.setProcessedExpression(String.valueOf(res));
                    modifier.setCalculatedActionValue(res);
                }
            } else {
                // Plain values need no script evaluation and are copied straight into the
                // calculated action value.
                res = modifier.getActionValue().getValue();
                modifier.setCalculatedActionValue(res);
            }
        }
        modifier.setResolved(true);
    }

}
