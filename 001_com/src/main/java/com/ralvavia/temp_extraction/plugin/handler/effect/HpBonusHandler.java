/*
 * Applies temporary hit points and fast healing from feature effects. It shares the "HP" modify
 * group with CommonTotalDamageHandler but registers the "Temp HP" and "Fast Healing" targets.
 * calculate and calculateReapply fold each triggered effect into those deltas through the base
 * class's impactEffectAndModifyDelta. apply sums the deltas per target and writes them to the
 * creature's template, temp HP first and then fast healing. cancel switches fast healing off when
 * an impacted effect targets it.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.Map;

public class HpBonusHandler extends BasicFeatureEffectHandler {


    public static final String GROUP_HP = "HP";

    @Override
    public void init(AbstractApp app) {
        super.init(app);
        compatibleGameSystems.add("ALL");
        compatibleFeatureTypes.add("ALL");
        compatibleModifyTargets.add("Temp HP");
        compatibleModifyTargets.add("Fast Healing");
        compatibleModifyGroups.add(GROUP_HP);

        key = "HP_BONUS_HANDLER";
        handlerType = FeatureEffectHandler.HandlerType.EFFECT;
    }

    @Override
    public void beforeEffectCalculation(FeatureEffectInProgress inProgress) {
        rollDiceForCompatibleEffects(inProgress);
    }


    @Override
    public void cancel(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        // Cancelling turns regeneration off and sets fast heal to 0, whatever amount the feature
        // had granted.
        if (impactedEffectsContainsModTarget("Fast Healing", impactData)) {
            target.getTemplate().setRegenerates(false);
            target.getTemplate().setFastHeal((short) 0);
        }
        if (impactedEffectsContainsModTarget("Temp HP", impactData)) {
        }
    }

    @Override
    public void apply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress) {
        applyTempHP(impactData, creatureInPlay);
        applyFastHealing(impactData, creatureInPlay);
    }


    private void applyTempHP(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay) {
        if (impactData.getEffectsDeltaFromFeature().containsKey(GROUP_HP)) {
            Map<String, Map<String, Integer>> group = impactData.getEffectsGroupDeltaFromFeature(GROUP_HP);

            if (group.containsKey("Temp HP")) {
                int total = 0;
                // Each modifier type under Temp HP adds its selected value, so 5 and 3 give 8; the
                // sum is narrowed to short when applied, so values beyond 32767 wrap.
                for (String modType : group.get("Temp HP").keySet()) {
                    total += selectFeatureHit(GROUP_HP, "Temp HP", modType, creatureInPlay, impactData);
                }
                // A zero sum applies no new temp HP, but prior HP is still refreshed whenever the
                // Temp HP target exists.
                if (total != 0) {
                    creatureInPlay.getTemplate().applyNewHPTemp((short) total);
                }
                creatureInPlay.getTemplate().updatePriorHP();
            }
        }
    }

    private void applyFastHealing(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay) {
        if (impactData.getEffectsDeltaFromFeature().containsKey(GROUP_HP)) {
            Map<String, Map<String, Integer>> group = impactData.getEffectsGroupDeltaFromFeature(GROUP_HP);

            if (group.containsKey("Fast Healing")) {
                int total = 0;
                for (String modType : group.get("Fast Healing").keySet()) {
                    total += selectFeatureHit(GROUP_HP, "Fast Healing", modType, creatureInPlay, impactData);
                }
                // A nonzero sum such as 2 turns regeneration on with fast heal 2. A zero sum turns
                // regeneration off and sets fast heal to 0, so a present but zero Fast Healing
                // entry clears any earlier value.
                if (total != 0) {
                    creatureInPlay.getTemplate().setRegenerates(true);
                    creatureInPlay.getTemplate().setFastHeal((short) total);
                } else {
                    creatureInPlay.getTemplate().setRegenerates(false);
                    creatureInPlay.getTemplate().setFastHeal((short) total);
                }
            }
        }
    }


    @Override
    public void calculate(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        // Uses the base class's impactEffectAndModifyDelta, since it is not overridden here; the
        // false flag marks a first calculation rather than a reapply.
        impactEffectAndModifyDelta(impactData, target, currentEffectToHandle, false, currentTrigger);

    }

    @Override
    public void calculateReapply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        impactEffectAndModifyDelta(impactData, creatureInPlay, currentEffectToHandle, true, currentTrigger);

    }


}
