/*
 * Decides per target whether an attack-roll effect hits, by comparing an attack total against the
 * target's chosen defense. beforeFeatureCalculation fixes the attack once per feature use, either
 * from a constant or by evaluating its dice expression, and clearCalculations resets those stored
 * values. calculate and calculateReapply both go through calculateSaveForEffect, which records in
 * the effect's impact entry whether the target "saved" (the attack missed) and whether the attack
 * passed; that method sets the two flags to opposite values.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.MultApplyType;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.AttackDataHolder;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.game.effect.EffectScoreModifier;
import com.calsatro.d20.common.rules.ArmorClassModifiers;
import com.calsatro.d20.dm.game.CreatureInPlay;

public class AttackSaveHandler extends BasicFeatureEffectHandler {

    @Override
    public void init(final AbstractApp app) {
        // Accepts every game system, feature type, target and group, and registers as a usage
        // handler.
        super.init(app);
        compatibleGameSystems.add("ALL");
        compatibleFeatureTypes.add("ALL");
        compatibleModifyTargets.add("ALL");
        compatibleModifyGroups.add("ALL");
        this.key = "ATTACK_BONUS_HANDLER";
        this.handlerType = FeatureEffectHandler.HandlerType.USAGE;

    }

    @Override
    public void clearCalculations(FeatureBehaviorInProgress inProgress) {
        // Without an attack holder the usage has no attack and nothing is reset.
        AttackDataHolder holder = inProgress.getBehavior().getFeatureUsage().getAttackDataHolder();
        if (holder != null) {
            holder.setRolled(false);
            holder.setProcessedExpression(null);
            holder.setCalclulatedAttack(null);
        }
    }

    @Override
    public void beforeFeatureCalculation(FeatureBehaviorInProgress inProgress) {
        if (inProgress.getBehavior().getFeatureUsage().getAttackDataHolder() != null) {
            AttackDataHolder dataHolder = inProgress.getBehavior().getFeatureUsage().getAttackDataHolder();
            Integer roll = 0;

            // The processed expression is stored so calculateSaveForEffect can evaluate it again
            // per target when rolling each time; the value computed here is the default attack.
            if (dataHolder.getAttackBonus().isExpression()) {
                dataHolder.setProcessedExpression(this.app.accessScriptManager().processRollOnceDiceExpressions(dataHolder.getAttackBonus().getExpression(), inProgress));
                roll = this.app.accessScriptManager().evalExpression(dataHolder.getProcessedExpression(), inProgress);
                dataHolder.setCalclulatedAttack(roll);
            } else {
                dataHolder.setCalclulatedAttack(dataHolder.getAttackBonus().getValue());
            }
        }
    }

    @Override
    public void calculate(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger currentTrigger) {
        calculateSaveForEffect(impactData, target, inProgress, currentEffectToHandle);
    }

    @Override
    public void calculateReapply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target, FeatureBehaviorInProgress inProgress, FeatureEffect currentEffectToHandle, FeatureEffectTrigger effectTrigger) {
        calculateSaveForEffect(impactData, target, inProgress, currentEffectToHandle);
    }

    private void calculateSaveForEffect(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, FeatureBehaviorInProgress inProgress, FeatureEffect effect) {
        boolean result = false;
        AttackDataHolder dataHolder = inProgress.getBehavior().getFeatureUsage().getAttackDataHolder();
        if (dataHolder != null) {
            // Repeated multiple effects, or clones with an id above 1, force a fresh attack
            // evaluation for this target; the flag is cleared again after the check.
            if ((effect.isMultipleEffect() && effect.getEffectMultiplyingSettings().getMultApplyType().equals(MultApplyType.Repeat)) || (effect.isMultipleEffect() && effect.getEffectMultiplyingSettings().getCloneId() > 1)) {
                dataHolder.setRollEachTime(true);
            }
            if (effect.getUseSave().equals(FeatureEffectUseSave.Attack) && dataHolder != null) {
                // If the attack was already resolved for this entry, the stored result is
                // recovered: the stored S equals r != applyOnSavePassed, so S != applyOnSavePassed
                // gives back r, and the inversion below turns it into S again.
                if (impactData.getEffectsImpacted().get(effect.getProcessingId()).isAttackRoled()) {
                    result = impactData.getEffectsImpacted().get(effect.getProcessingId()).isCurretRoundSaveResult() != effect.isApplyOnSavePassed();
                } else {
                    int rollResult = 0;
                    // A fresh roll evaluates the processed expression against this target's
                    // template; otherwise the attack fixed in beforeFeatureCalculation is used.
                    if (dataHolder.isRollEachTime() && dataHolder.getAttackBonus().isExpression()) {
                        rollResult = this.app.accessScriptManager().evalExpression(creatureInPlay.getTemplate(), dataHolder.getProcessedExpression(), inProgress, this.app.accessBinder_CreatureClass());
                    } else {
                        rollResult = dataHolder.getCalclulatedAttack();
                    }

                    String throwType = dataHolder.getThrowType();

                    // The defense is picked by throw type: normal, touch or flat AC with final
                    // effect modifiers, or else a custom defense whose name matches the throw
                    // type.
                    ArmorClassModifiers ACMods = new ArmorClassModifiers(creatureInPlay.getTemplate(), EffectModifiers.getFinalACModifiers(creatureInPlay));
                    int mod = 0;
                    if (throwType.equals("AC")) {
                        mod = ACMods.resolveNormal_Modified();
                    } else if (throwType.equals("Touch")) {
                        mod = ACMods.resolveTouch_Modified();
                    } else if (throwType.equals("Flat")) {
                        mod = ACMods.resolveFlat_Modified();
                    } else {
                        // The cast requires the target to be a CreatureInPlay; if no custom
                        // defense name matches, mod stays 0.
                        int[] customs = resolveCustomDefenses((CreatureInPlay) creatureInPlay);

                        String[] names = this.app.accessCustomDefense();
                        for (int i = 0; i < names.length; i++) {
                            if (throwType.equals(names[i])) {
                                mod = customs[i];
                                break;
                            }
                        }

                    }
                    // A defense strictly above the attack counts as a save: defense 15 against
                    // attack 14 is a miss, against 15 a hit.
                    result = mod > rollResult;
                    impactData.getEffectsImpacted().get(effect.getProcessingId()).setAttackRoled(true);
                }
            }
            // Cleared after every effect, so roll-each-time holds only for the effect that set it.
            dataHolder.setRollEachTime(false);

            // For effects that apply on a passed save the result is flipped, including non-attack
            // save uses, where result starts false and so becomes true.
            if (effect.isApplyOnSavePassed()) {
                result = !result;
            }
            impactData.getEffectsImpacted().get(effect.getProcessingId()).setCurretRoundSaveResult(result);
            impactData.getEffectsImpacted().get(effect.getProcessingId()).setAttackPassed(!result);
        }
    }

    /**
     * Builds the three custom defense values: each is the template's base score plus, when the
     * creature has effects, the matching final custom AC modifier; e.g. base 12 with modifier -2
     * gives 10.
     */
    private int[] resolveCustomDefenses(CreatureInPlay creature) {
        final short[] scores = creature.getTemplate().getCustomDefense();
        int[] modifiers = new int[3];

        if (creature.hasEffects()) {
            EffectScoreModifier[] ACMods = EffectModifiers.getFinalACModifiers(creature).getCustomModifier();
            for (int i = 0; i < ACMods.length; i++) {
                modifiers[i] = (ACMods[i].getModifier());
            }
        }

        for (int i = 0; i < modifiers.length; i++) {
            modifiers[i] += scores[i];
        }
        return modifiers;
    }

}
