/*
 * Applies elemental resistance, immunity and vulnerability effects to a creature. calculate and
 * calculateReapply derive a signed amount for each triggered effect and fold it into the "ER"
 * group of the impact data's delta map. apply reads that group back for every element name from
 * CreatureElementalResistance.fetchER() and sets the creature's flags and resistance values.
 * cancel clears whatever the group names.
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
import com.calsatro.d20.common.creature.CreatureElementalResistance;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.Map;

public class ERBonusHandler extends BasicFeatureEffectHandler {


    /**
     * Modify group under which the Resistance, Immunity and Vulnerability targets are keyed in the
     * delta map.
     */
    public static final String GROUP_ER = "ER";


    @Override
    public void init(AbstractApp app) {
        super.init(app);
        compatibleGameSystems.add("ALL");
        compatibleFeatureTypes.add("ALL");
        compatibleModifyTargets.add("Resistance");
        compatibleModifyTargets.add("Immunity");
        compatibleModifyTargets.add("Vulnerability");
        compatibleModifyGroups.add(GROUP_ER);

        key = "ER_BONUS_HANDLER";
        handlerType = FeatureEffectHandler.HandlerType.EFFECT;
    }

    @Override
    public void beforeEffectCalculation(FeatureEffectInProgress inProgress) {
        // Action values are prepared through the base class's rollDiceForCompatibleEffects rather
        // than a local resolver as in the damage handler.
        rollDiceForCompatibleEffects(inProgress);
    }

    @Override
    public void cancel(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        cancelER(impactData, target);
    }

    @Override
    public void apply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress) {
        applyER(impactData, creatureInPlay);
    }

    private void applyER(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay) {
        if (impactData.getEffectsDeltaFromFeature().containsKey(GROUP_ER)) {
            Map<String, Map<String, Integer>> group = impactData.getEffectsDeltaFromFeature().get(GROUP_ER);

            // Whenever the Resistance target exists, resistance is set for every known element,
            // using whatever selectFeatureHit returns for it; immunity and vulnerability are
            // switched on only for elements present as keys.
            for (String resistanceName : CreatureElementalResistance.fetchER()) {

                if (group.containsKey("Immunity") && group.get("Immunity").containsKey(resistanceName)) {
                    creatureInPlay.getTemplate().getER().accessResistance(resistanceName).setImmunity(true);
                }
                if (group.containsKey("Resistance")) {
                    int mod = selectFeatureHit(GROUP_ER, "Resistance", resistanceName, creatureInPlay, impactData);
                    creatureInPlay.getTemplate().getER().accessResistance(resistanceName).setResistance(mod);
                    // The resist flag is raised only for a positive value such as 5; a value of 0
                    // leaves the flag as it was.
                    if (creatureInPlay.getTemplate().getER().accessResistance(resistanceName).getResistance() > 0)
                        creatureInPlay.getTemplate().getER().accessResistance(resistanceName).setResist(true);
                }
                if (group.containsKey("Vulnerability") && group.get("Vulnerability").containsKey(resistanceName)) {
                    creatureInPlay.getTemplate().getER().accessResistance(resistanceName).setVulnerability(true);
                }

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
        if (currentEffectToHandle.getTrigger().equals(currentTrigger) || currentTrigger == null) {
            int action = 0;
            // A nonzero HP delta on the impact data, as stored by CommonTotalDamageHandler.apply,
            // overrides this effect's own impact and is negated, so -7 HP of damage becomes an
            // action of 7.
            if (impactData.getHpDelta() != 0) {
                action = impactData.getHpDelta() * -1;
            } else {
                if (impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).isNegated())
                    action = 0;
                else
                    action = impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).getCurrentEffectImpact();
            }

            // Unlike in the damage handler, the effect's current delta is left unchanged when the
            // action is zero or a reapply is not allowed.
            if (action != 0 && (!isThisReapplyAction || currentEffectToHandle.isReapply())) {
                int curDmg = 0;
                // Healing effects yield the absolute action and others its negation: an action of
                // 7 gives 7 for healing and -7 otherwise, while an action of -5 gives 5 either
                // way.
                if (currentEffectToHandle.isHealing()) {
                    curDmg = Math.abs(action);
                } else {
                    curDmg = -action;
                }
                Map<String, Map<String, Map<String, Integer>>> feratureDeltas = impactData.getEffectsDeltaFromFeature();
                int result = processDeltaForEffect(currentEffectToHandle, feratureDeltas, curDmg, true);
                impactData.getEffectsImpacted().get(currentEffectToHandle.getProcessingId()).setCurrentEffectDelta(result);
            }
        }
    }

    /**
     * Undoes applyER only for element names keyed under each target: immunity and vulnerability
     * are switched off, and resistance is zeroed with its resist flag cleared. Elements not keyed
     * in the group are left as they are.
     */
    private void cancelER(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target) {
        for (String resistanceName : CreatureElementalResistance.fetchER()) {

            if (impactData.getEffectsDeltaFromFeature().containsKey(GROUP_ER)) {

                Map<String, Map<String, Integer>> group = impactData.getEffectsDeltaFromFeature().get(GROUP_ER);

                if (group.containsKey("Immunity") && group.get("Immunity").containsKey(resistanceName)) {
                    target.getTemplate().getER().accessResistance(resistanceName).setImmunity(false);
                }
                if (group.containsKey("Resistance") && group.get("Resistance").containsKey(resistanceName)) {
                    target.getTemplate().getER().accessResistance(resistanceName).setResistance(0);
                    target.getTemplate().getER().accessResistance(resistanceName).setResist(false);
                }
                if (group.containsKey("Vulnerability") && group.get("Vulnerability").containsKey(resistanceName)) {
                    target.getTemplate().getER().accessResistance(resistanceName).setVulnerability(false);
                }

            }
        }
    }

}
