/*
 * Works out how much of an effect's value reaches a target after saving throws, evasion and
 * elemental resistance, and stores it as the impact entry's current effect impact. calculate and
 * calculateReapply share calculateTotalDelta, which keys everything by the effect's processing id
 * and uses flags on that entry so the expression, the save adjustment and the resistance are each
 * applied once; later calls reuse the stored impact. selectSaveResult picks which outcome rule
 * applies, and checkMinimalDamageForHalfSave bounds halved negative values.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureElementalResistance;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.feat.Feat_Evasion;

import org.springframework.stereotype.Service;

/**
 * Marked as a Spring service bean.
 */
@Service
public class CommonEnergyResistanceHandler extends BasicFeatureEffectHandler {

    @Override
    public void init(final AbstractApp app) {
        super.init(app);
        this.compatibleGameSystems.add("ALL");
        this.compatibleFeatureTypes.add("ALL");
        this.compatibleModifyTargets.add("ALL");
        this.compatibleModifyGroups.add("ALL");
        this.key = "RESISTANCE_HANDLER";
        this.handlerType = FeatureEffectHandler.HandlerType.USAGE;
    }

    @Override
    public void calculateReapply(final CreaturesFeatureImpactData impactData, AbstractCreatureInPlay creatureInPlay, final FeatureBehaviorInProgress inProgress, final FeatureEffect currentEffectToHandle, final FeatureEffectTrigger trigger) {
        calculateTotalDelta(impactData, creatureInPlay, inProgress, currentEffectToHandle);
    }

    @Override
    public void calculate(final CreaturesFeatureImpactData impactData, final AbstractCreatureInPlay target, final FeatureBehaviorInProgress inProgress, final FeatureEffect effect, final FeatureEffectTrigger currentTrigger) {
        calculateTotalDelta(impactData, target, inProgress, effect);
    }


    private void calculateTotalDelta(final CreaturesFeatureImpactData impactData, final AbstractCreatureInPlay creatureInPlay, final FeatureBehaviorInProgress inProgress, final FeatureEffect effect) {
        // A null feat leaves both evasion flags false.
        final Feat_Evasion evasion = creatureInPlay.getTemplate().getFeats().accessFeat_Evasion();
        // The save type that evasion answers to defaults to 1 and is replaced by the rules' value
        // when that field can be read; a failed lookup keeps the default.
        byte REF = (byte) 1;
        try{
            REF = (Byte) Rules.getInstance().getFieldValue("Rules.Save.EVASION_SAVE");
        }catch(Exception e){}
        boolean isEvasion = false;
        boolean isImproved = false;
        final boolean isOverrideMinimumDamage = inProgress.isOverrideMinimumDamage();
        final String saveType = impactData.getEffectsImpacted().get(effect.getProcessingId()).getEffect().getUseSave().getName();
        // Evasion counts through the primary save whenever that save type matches; through the
        // secondary save it counts only when the chosen save result is half.
        if (saveType.equalsIgnoreCase("primary") || saveType.equalsIgnoreCase("both")) {
            final byte st = inProgress.getBehavior().getFeatureUsage().getPrimarySave().getSaveType();
            if (st == REF && null != evasion) {
                isEvasion = true;
                isImproved = evasion.isImproved();
            }
        }
        final String saveResult = selectSaveResult(impactData, inProgress, effect);
        if (saveType.equalsIgnoreCase("secondary") || saveType.equalsIgnoreCase("both")) {
            final byte st = inProgress.getBehavior().getFeatureUsage().getSecondarySave().getSaveType();
            if (st == REF && null != evasion && saveResult.equalsIgnoreCase("half")) {
                isEvasion = true;
                isImproved = evasion.isImproved();
            }
        }
        int subDelta = 0;
        // Roll-each-time effects evaluate their processed expression once per impact entry against
        // this target, and later calls reuse the stored impact; other effects use the precomputed
        // value, with a null value or the "Inert" group giving 0.
        if (effect.isRollEachTime()) {
            if (effect.getProcessedExpression() != null && !impactData.getEffectsImpacted().get(effect.getProcessingId()).isExpressionCalculated()) {
                subDelta = this.app.accessScriptManager().evalExpression(creatureInPlay.getTemplate(), effect.getProcessedExpression(), effect, inProgress);
                impactData.getEffectsImpacted().get(effect.getProcessingId()).setExpressionCalculated(true);
            } else if (effect.getActionValue().isExpression()) {
                subDelta = impactData.getEffectsImpacted().get(effect.getProcessingId()).getCurrentEffectImpact();
            } else {
                subDelta = effect.getCalculatedActionValue();
            }
        } else {
            if (effect.getCalculatedActionValue() == null) {
                subDelta = 0;
            } else if (effect.getModifyGroup().equals("Inert")) {
                subDelta = 0;
            } else {
                subDelta = effect.getCalculatedActionValue();
            }
        }
        // The save adjustment runs once per entry, either for a usage with a saving throw or for
        // an attack already resolved for this entry.
        if (inProgress.getBehavior().getFeatureUsage().hasSavingThrow() && !impactData.getEffectsImpacted().get(effect.getProcessingId()).isSaveCalculationPerformed() || null != inProgress.getBehavior().getFeatureUsage().getAttackDataHolder() && impactData.getEffectsImpacted().get(effect.getProcessingId()).isAttackRoled() && !impactData.getEffectsImpacted().get(effect.getProcessingId()).isSaveCalculationPerformed()) {
            // Here a true save result means the target saved or the attack missed; evasion,
            // improved evasion or an override of minimum damage cancels the value, "half" halves
            // it and "negates" cancels it.
            if (impactData.getEffectsImpacted().get(effect.getProcessingId()).isCurretRoundSaveResult()) {
                if (isEvasion || isImproved || isOverrideMinimumDamage) {
                    subDelta = 0;
                } else if (saveResult.equalsIgnoreCase("half")) {
                    // Integer division truncates toward zero, so 7 becomes 3 and -7 becomes -3
                    // before the minimum check.
                    subDelta /= 2;
                    subDelta = checkMinimalDamageForHalfSave(subDelta);
                } else if (saveResult.equalsIgnoreCase("negates")) {
                    subDelta = 0;
                }
            } else if (isImproved) {
                // A failed save still halves the value for improved evasion.
                subDelta /= 2;
                subDelta = checkMinimalDamageForHalfSave(subDelta);
            }
            impactData.getEffectsImpacted().get(effect.getProcessingId()).setSaveCalculationPerformed(true);
            // A value of 0 after this step, for any reason, marks the effect as negated.
            if (subDelta == 0) {
                impactData.getEffectsImpacted().get(effect.getProcessingId()).setNegated(true);
            }
        } else if (impactData.getEffectsImpacted().get(effect.getProcessingId()).isSaveCalculationPerformed() || impactData.getEffectsImpacted().get(effect.getProcessingId()).isERCalculationPerformed()) {
            //in order to reapply effects on save or resistance effects recalculation 'currentEffectImpact'
            subDelta = impactData.getEffectsImpacted().get(effect.getProcessingId()).getCurrentEffectImpact();
        }
        // Resistance is applied once per entry for effects whose modify type is not "None", using
        // the creature's resistance for that type.
        if (!effect.getModifyType().equals("None") && !impactData.getEffectsImpacted().get(effect.getProcessingId()).isERCalculationPerformed()) {
            subDelta = this.applyResistance(creatureInPlay, subDelta, effect.getModifyType());
            impactData.getEffectsImpacted().get(effect.getProcessingId()).setERCalculationPerformed(true);
        }
        // Written on every call, so reapplication after the save or resistance steps reads this
        // same value back.
        impactData.getEffectsImpacted().get(effect.getProcessingId()).setCurrentEffectImpact(subDelta);
    }

    /**
     * A negative halved delta is replaced by the rules' minimal damage for a
     * half save, or by 0 when the rules do not define it.
     **/
    private int checkMinimalDamageForHalfSave(int subDelta) {
        if (subDelta < 0) {
            try {
                subDelta = (Integer) Rules.getInstance().getFieldValue("Rules.Save.MINIMAL_DAMAGE_FOR_HALF_SAVE");
            } catch (Exception e) {
                subDelta = 0;
            }
        }
        return subDelta;
    }

    /**
     * Prefers the primary save's result, then the secondary's, then the attack holder's result
     * type; with none of these, neither the half nor the negates branch is taken.
     */
    private String selectSaveResult(final CreaturesFeatureImpactData impactData, final FeatureBehaviorInProgress inProgress, FeatureEffect effect) {
        String saveResult = "";
        if (impactData.getEffectsImpacted().get(effect.getProcessingId()).isSavedPrimary()) {
            saveResult = inProgress.getBehavior().getFeatureUsage().getPrimarySave().getSaveResult();
        } else if (impactData.getEffectsImpacted().get(effect.getProcessingId()).isSavedSecondary()) {
            saveResult = inProgress.getBehavior().getFeatureUsage().getSecondarySave().getSaveResult();
        } else  if (inProgress.getBehavior().getFeatureUsage().getAttackDataHolder() != null) {
            saveResult = inProgress.getBehavior().getFeatureUsage().getAttackDataHolder().getResultType();
        }
        return saveResult;
    }

    /**
     * Delegates to the resistance class's static rule with the creature's resistance entry for the
     * given type.
     */
    private int applyResistance(AbstractCreatureInPlay creatureInPlay, int subDelta, String type) {
        CreatureElementalResistance ER = creatureInPlay.getTemplate().getER();
         subDelta = CreatureElementalResistance.applyResistance(subDelta, ER.accessResistance(type));
        return subDelta;
    }
}
