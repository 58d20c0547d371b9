/*
 * Handles effects in the AC modify group and folds their per-round deltas into a creature's armor
 * class values. calculate and calculateReapply both hand each effect to the inherited
 * impactEffectAndModifyDelta, differing only in its reapply flag, and beforeEffectCalculation
 * calls the inherited rollDiceForCompatibleEffects first. apply then reads the template's
 * per-round delta map under the AC group and writes the summed totals into the template.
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
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ArmorClassBonusHandler extends BasicFeatureEffectHandler {

    public static final String AC = "AC";

    @Override
    public void init(final AbstractApp app) {
        // Only the modify group is narrowed to AC; the other compatibility sets take "ALL".
        super.init(app);
        compatibleGameSystems.add("ALL");
        compatibleFeatureTypes.add("ALL");
        compatibleModifyTargets.add("ALL");
        compatibleModifyGroups.add(AC);
        this.key = "ARMOR_HANDLER";
        this.handlerType = FeatureEffectHandler.HandlerType.EFFECT;
    }

    @Override
    public void beforeEffectCalculation(FeatureEffectInProgress inProgress) {
        rollDiceForCompatibleEffects(inProgress);
    }

    @Override
    public void calculateReapply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        impactEffectAndModifyDelta(impactData, creatureInPlay, currentEffectToHandle, true, currentTrigger);
    }

    @Override
    public void calculate(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        impactEffectAndModifyDelta(impactData, target, currentEffectToHandle, false, currentTrigger);
    }

    @Override
    public void apply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress) {
        Map<String, Map<String, Map<String, Integer>>> effectsImpactedDeltaPerRound = creatureInPlay.getTemplate().getCreatureTemplateModifiers().getEffectsImpactedDeltaPerRound();
        // Totals are written only for instant usages and only when some AC delta was recorded;
        // otherwise the template is left unchanged.
        if (effectsImpactedDeltaPerRound.containsKey(AC) && inProgress.getBehavior().getFeatureUsage().isInstant()) {
            String[] TARGETS = this.getModTargets();
            byte idx;
            int bonus;
            byte value;
            byte retv;
            Map<String, Map<String, Integer>> group = effectsImpactedDeltaPerRound.get(AC);
            // The map nests group, then modify target, then keyed deltas; each target's deltas are
            // summed, e.g. values 2 and -1 give a bonus of 1.
            for (String modTarget : group.keySet()) {
                // The AC slot index is the target's position in the rules' AC target list, not its
                // position in the map.
                idx = (byte) Arrays.asList(TARGETS).indexOf(modTarget);
                bonus = 0;
                for (Map.Entry<String, Integer> entry : group.get(modTarget).entrySet()) {
                    bonus = entry.getValue() + bonus;
                }
                // "Max Dex" (any case) replaces the template's maximum Dex bonus with the sum
                // instead of adding to an AC slot.
                if (modTarget.equalsIgnoreCase("Max Dex")) {
                    creatureInPlay.getTemplate().setMaxDexBonus((short) bonus);
                    bonus = bonus - bonus;
                } else {
                    // Other targets add to the existing slot: a slot at 3 with a bonus of 1
                    // becomes 4, narrowed to a byte before it is stored.
                    value = creatureInPlay.getTemplate().accessAC(idx);
                    retv = (byte) (value + bonus);
                    creatureInPlay.getTemplate().assignAC(idx, retv);
                }
            }

        }

    }

    /**
     * Fetches the AC group's target names from the rules through a named method call; if that call
     * throws, the error is logged and an empty array is returned.
     */
    private String[] getModTargets() {
        List<String> targets = new ArrayList<>();
        try {
            targets = (List<String>) Rules.getInstance().invokeMethod("Rules.ModifyGroupsAndTargets.getGroup", AC);
        } catch (Exception e) {
            lg.error(e);
        }
        return targets.toArray(new String[]{});

    }

}
