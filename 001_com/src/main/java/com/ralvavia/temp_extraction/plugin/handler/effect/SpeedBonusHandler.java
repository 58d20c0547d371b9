/*
 * Applies speed changes that a feature's effects leave in the impact data's "Speed" delta group to
 * a creature's template speeds. init registers the handler under SPEED_HANDLER as an EFFECT
 * handler for any game system, feature type and modify target, but only the Speed modify group.
 * Dice are rolled before effect calculation, calculate and calculateReapply fill the delta through
 * the inherited impactEffectAndModifyDelta, and apply then reads that delta and writes the speeds.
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
import com.calsatro.d20.common.creature.CreatureSpeeds;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.Iterator;
import java.util.Map;

public  class SpeedBonusHandler extends BasicFeatureEffectHandler {

    /**
     * Name of the delta group that apply reads, and the only modify group this handler declares
     * compatible.
     */
    public static final String GROUP_SPEED = "Speed";

    @Override
    public void init(AbstractApp app) {
        super.init(app);
        // The shown handlers add ALL to a compatibility list instead of naming each value, so
        // these three lists cover every game system, feature type and modify target.
        compatibleGameSystems.add(FeatureEffectHandler.ALL);
        compatibleFeatureTypes.add(FeatureEffectHandler.ALL);
        compatibleModifyTargets.add(FeatureEffectHandler.ALL);
        compatibleModifyGroups.add(GROUP_SPEED);
        key = "SPEED_HANDLER";
        handlerType = FeatureEffectHandler.HandlerType.EFFECT;
    }

    @Override
    public void beforeEffectCalculation(FeatureEffectInProgress effectInProgress) {
        rollDiceForCompatibleEffects(effectInProgress);
    }

    @Override
    public void afterFirstExecution(FeatureBehaviorInProgress fbip) {

    }

    @Override
    public void cancel(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress fbip, FeatureEffect modifier, FeatureEffectTrigger trigger) {
    }

    /**
     * Modifier-type key that marks a direct speed change: such entries are written to the creature
     * even when the duration is not instant.
     */
    private static String DIRECT_MOD_TYPE = "None";

    @Override
    public void apply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress fbip) {
        if (impactData.getEffectsDeltaFromFeature().containsKey(GROUP_SPEED)) {
            CreatureSpeeds creatureSpeeds = creatureInPlay.getTemplate().accessSpeeds();
            // Outer keys name the speed passed to assignSpeed, and inner keys are modifier types
            // mapped to amounts. For example, with a non-instant duration and {"Fly": {"None": 30,
            // "Enhancement": 10}}, only Fly 30 is assigned, the None entry is removed, and
            // Enhancement 10 stays in the delta.
            for (Map.Entry<String, Map<String, Integer>> effectsDelta : impactData.getEffectsGroupDeltaFromFeature(GROUP_SPEED).entrySet()) {
                // An explicit iterator lets entries be removed during the loop without a
                // ConcurrentModificationException.
                Iterator<Map.Entry<String, Integer>> iterator = effectsDelta.getValue().entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> pairs = iterator.next();
                    // With an instant duration every modifier type is assigned, not only direct
                    // ones. The duration mode is read only for entries whose key is not None.
                    if (pairs.getKey().equals(DIRECT_MOD_TYPE) || fbip.getBehavior().getFeatureUsage().getDurationMode().equalsIgnoreCase("instant")) {
                        creatureSpeeds.assignSpeed(effectsDelta.getKey(), pairs.getValue());
                    }
                    // direct modifications are applied once and then dropped from the delta
                    if (pairs.getKey().equals(DIRECT_MOD_TYPE)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public void calculate(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress behaviorInProgress, FeatureEffect modifier, FeatureEffectTrigger trigger) {
        // The false flag marks a first calculation; calculateReapply passes true to the same
        // routine.
        impactEffectAndModifyDelta(impactData, creatureInPlay, modifier, false, trigger);
    }

    @Override
    public void calculateReapply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress behaviorInProgress, FeatureEffect modifier, FeatureEffectTrigger trigger) {
        impactEffectAndModifyDelta(impactData, creatureInPlay, modifier, true, trigger);
    }

    private boolean isCorrectEffect(FeatureBehaviorInProgress fbip, String type) {
        boolean valid = false;
        for (FeatureEffectInProgress child : fbip.getEffectInProgresses()) {
            if (child.getEffect().getModifyGroup().equals(type))
                valid = true;
        }

        return valid;
    }

    private void directModification(FeatureEffectInProgress modifier) {
        String mode = modifier.getEffect().getModifyTarget();
        for (AbstractCreatureInPlay creatureInPlay : modifier.accessTargets()) {
            creatureInPlay.getTemplate().setSpeedType(mode);
        }
    }
}
