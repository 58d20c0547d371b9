/*
 * Contract for feature effect handlers. Each handler reports a key and a HandlerType, is set up
 * through init with the application, and lists the game systems, feature types, modify targets and
 * modify groups it accepts. Callers use its hooks to clear and prepare calculations, compute
 * effect deltas with calculate or calculateReapply, write them to creatures with apply, and cancel
 * effects.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect.api;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.List;

public  interface FeatureEffectHandler {
    enum HandlerType {USAGE, EFFECT}

    /**
     * The shown handlers add ALL to a compatibility list in place of naming each accepted value.
     */
    static final String ALL = "ALL";
    static final String NONE = "NONE";

    String getKey();

    HandlerType getType();

    void init(AbstractApp app);

    List<String> getCompatibleGameSystems();

    List<String> getCompatibleFeatureTypes();

    List<String> getCompatibleModifyTargets();

    List<String> getCompatibleModifyGroups();

    boolean isEffectsCompatibleWithHandler(FeatureEffect effect);

    void clearCalculations(FeatureBehaviorInProgress fbip);

    void beforeEffectCalculation(FeatureEffectInProgress effectInProgress);

    void beforeFeatureCalculation(FeatureBehaviorInProgress fbip);

    void afterApplyTarget(FeatureBehaviorInProgress fbip, AbstractCreatureInPlay acip, CreaturesFeatureImpactData impactData);

    void afterFirstExecution(FeatureBehaviorInProgress fbip);

    /**
     * In the shown handlers, calculateReapply differs from calculate only by passing a reapply
     * flag, which lets effects not marked for reapply bypass the delta map.
     */
    void calculateReapply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress behaviorInProgress, FeatureEffect modifier, FeatureEffectTrigger trigger);

    void apply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay acip, FeatureBehaviorInProgress effectInProgress);

    void calculate(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress behaviorInProgress, FeatureEffect modifier, FeatureEffectTrigger trigger);

    void cancel(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress fbip, FeatureEffect modifier, FeatureEffectTrigger trigger);

}
