/*
 * Rolls saving throws for every creature a feature touches and turns the stored results into a
 * per-effect "current round save result". beforeFeatureCalculation rolls the primary and secondary
 * saves and stores each outcome and its log entry in the creature's impact data. calculate and
 * calculateReapply then derive each effect's result from those stored outcomes. afterApplyTarget
 * writes the matching roll entries to the game log. Effects marked forced save-or-fail bypass the
 * normal derivation, and their saved flags are pushed onto every impacted effect.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;
import com.ralvavia.temp_extraction.plugin.feature.model.usage.SavingThrowDataHolder;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreatureImpactedEffect;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.dice.DiceRollResult;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SavingThrowHandler extends
		BasicFeatureEffectHandler {

	@Override
	public void init(
			final AbstractApp app) {
		super.init(app);
		// "ALL" is registered in every compatibility set instead of specific values, and USAGE is
		// set as the handler type.
		compatibleGameSystems.add("ALL");
		compatibleFeatureTypes.add("ALL");
		compatibleModifyTargets.add("ALL");
		compatibleModifyGroups.add("ALL");
		key = "SAVING_THROW_HANDLER";
		handlerType = FeatureEffectHandler.HandlerType.USAGE;
	}

	@Override
	public void beforeFeatureCalculation(
			FeatureBehaviorInProgress inProgress) {
		// Nothing is rolled unless the feature usage declares a saving throw, so later steps then
		// read whatever round results the impact data already holds.
		if (inProgress.getBehavior().getFeatureUsage().hasSavingThrow()) {
			// The targets and the triggered targets are merged into one set, so a creature that
			// appears in both lists rolls each save only once.
			Set<AbstractCreatureInPlay> targets = new HashSet<>(inProgress.accessTargets());
			targets.addAll(inProgress.accessTriggeredTargets());
			for (AbstractCreatureInPlay creatureInPlay : targets) {
				if (inProgress.getBehavior().getFeatureUsage().getPrimarySave().hasSavingThrow()) {
					// The primary and secondary checks write separate slots in the creature's
					// impact data, and the boolean each one returns is not used here.
					checkSaveFromEffect(
							inProgress.getBehavior().getFeatureUsage().getPrimarySave(),
							creatureInPlay,
							inProgress,
							FeatureEffectUseSave.Primary);
				}
				if (inProgress.getBehavior().getFeatureUsage().getSecondarySave().hasSavingThrow()) {
					checkSaveFromEffect(
							inProgress.getBehavior().getFeatureUsage().getSecondarySave(),
							creatureInPlay,
							inProgress,
							FeatureEffectUseSave.Secondary);
				}
			}
		}
	}

	@Override
	public void calculate(
			CreaturesFeatureImpactData impactData,
			AbstractCreatureInPlay target,
			FeatureBehaviorInProgress inProgress,
			FeatureEffect currentEffectToHandle,
			FeatureEffectTrigger currentTrigger) {
		// Calculate and reapply share one path, so a reapplied effect is judged from the same
		// stored round results as the first pass.
		calculateSaveForEffect(impactData,target,inProgress,currentEffectToHandle);
	}

	@Override
	public void calculateReapply(
			CreaturesFeatureImpactData impactData,
			AbstractCreatureInPlay target,
			FeatureBehaviorInProgress inProgress,
			FeatureEffect currentEffectToHandle,
			FeatureEffectTrigger effectTrigger) {
		calculateSaveForEffect(impactData,target,inProgress,currentEffectToHandle);
	}

	@Override
	public void afterApplyTarget(
			FeatureBehaviorInProgress inProgress,
			AbstractCreatureInPlay creatureInPlay,
			CreaturesFeatureImpactData impactData) {
		// Only effects that are not forced save-or-fail are logged, and each logs the roll for the
		// save it depends on.
		for (CreatureImpactedEffect impacted : impactData.getEffectsImpacted().values()) {
			FeatureEffect effect = impacted.getEffect();
			if (!impactData.getEffectsImpacted().get(effect.getProcessingId()).isForcedSaveOrFail()) {
				if (!effect.getUseSave().equals(FeatureEffectUseSave.None)) {
					if (effect.getUseSave().equals(FeatureEffectUseSave.Primary)
							&& impactData.getEffectsImpacted().get(effect.getProcessingId())
							.isSaveCalculationPerformed()) {
						app.accessGameLog().addEntry(
								impactData.getPrimaryRoll());
					}
					if (effect.getUseSave().equals(FeatureEffectUseSave.Secondary)
							&& impactData.getEffectsImpacted().get(effect.getProcessingId())
							.isSaveCalculationPerformed()) {
						app.accessGameLog().addEntry(
								impactData.getSecondaryRoll());
					}
					// For Both, the two roll entries are added only while no save calculation is
					// marked as performed, which is the opposite condition from the Primary and
					// Secondary branches.
					if (effect.getUseSave().equals(FeatureEffectUseSave.Both)
							&& !impactData.getEffectsImpacted().get(effect.getProcessingId())
							.isSaveCalculationPerformed()) {
						app.accessGameLog().addEntry(
								impactData.getPrimaryRoll());
						app.accessGameLog().addEntry(
								impactData.getSecondaryRoll());
					}
				}
			}
		}

	}

	/**
	 * Picks the round result that matches the effect's save choice, records the raw primary and
	 * secondary outcomes, then flips the result when the effect applies on a passed save.
	 */
	private void calculateSaveForEffect(
			CreaturesFeatureImpactData impactData,
			AbstractCreatureInPlay creatureInPlay,
			FeatureBehaviorInProgress inProgress,
			FeatureEffect effect) {
		if (impactData.getEffectsImpacted().get(effect.getProcessingId()).isForcedSaveOrFail()) {
			checkForcedSave(
					impactData,
					effect);
		} else {
			// With None, result stays false, so the stored value ends up true only when
			// isApplyOnSavePassed flips it.
			boolean result = false;
			if (!effect.getUseSave().equals(FeatureEffectUseSave.None)) {
				if (effect.getUseSave().equals(FeatureEffectUseSave.Primary)
						&& !impactData.getEffectsImpacted().get(effect.getProcessingId())
						.isSaveCalculationPerformed()) {
					result = impactData.isPrimarySaveResultOnRound();
				}
				if (effect.getUseSave().equals(FeatureEffectUseSave.Secondary)
						&& !impactData.getEffectsImpacted().get(effect.getProcessingId())
						.isSaveCalculationPerformed()) {
					result = impactData.isSecondarySaveResultOnRound();
				}
				if (effect.getUseSave().equals(FeatureEffectUseSave.Both)
						&& !impactData.getEffectsImpacted().get(effect.getProcessingId())
						.isSaveCalculationPerformed()) {
					// For Both, passing either save counts. Example: the primary fails and the
					// secondary passes, so the result is true.
					result = impactData.isPrimarySaveResultOnRound() || impactData.isSecondarySaveResultOnRound();
				}
				// When a calculation is already marked performed, the stored value is XORed with
				// applyOnSavePassed here and again below, so it comes back unchanged. Example:
				// stored true with applyOnSavePassed true gives false here and true after the
				// flip.
				if (impactData.getEffectsImpacted().get(effect.getProcessingId()).isSaveCalculationPerformed()) {
					result = impactData.getEffectsImpacted().get(effect.getProcessingId()).isCurretRoundSaveResult() != effect.isApplyOnSavePassed();
				}
			}
			// These saved flags are what checkForcedSave reads later, so they must be written on
			// every non-forced pass.
			impactData.getEffectsImpacted().get(effect.getProcessingId()).
					setSavedPrimary(impactData.isPrimarySaveResultOnRound());

			impactData.getEffectsImpacted().get(effect.getProcessingId()).
					setSavedSecondary(impactData.isSecondarySaveResultOnRound());
			if (effect.isApplyOnSavePassed()) {
				result = !result;
			}
			impactData.getEffectsImpacted().get(effect.getProcessingId()).
					setCurretRoundSaveResult(result);
		}
	}

	/**
	 * Clears the save, ER and negation flags for the forced effect, zeroes the HP delta, then
	 * overwrites the round result of every impacted effect using this effect's recorded saved
	 * flags.
	 */
	private void checkForcedSave(
			CreaturesFeatureImpactData impactData,
			FeatureEffect effect) {
		if (impactData.getEffectsImpacted().get(effect.getProcessingId()).isForcedSaveOrFail()) {
			impactData.getEffectsImpacted().get(effect.getProcessingId()).setSaveCalculationPerformed(false);
			impactData.getEffectsImpacted().get(effect.getProcessingId()).setERCalculationPerformed(false);
			impactData.getEffectsImpacted().get(effect.getProcessingId()).setNegated(false);
			impactData.setHpDelta(0);
			// The loop covers all entries in the map, not just the forced effect. With None, no
			// branch matches and an entry only gets flipped when applyOnSavePassed is set.
			for (Map.Entry<Integer,CreatureImpactedEffect> entry : impactData.getEffectsImpacted().entrySet()) {
				if (effect.getUseSave().equals(FeatureEffectUseSave.Both)) {
					entry.getValue().setCurretRoundSaveResult(
							impactData.getEffectsImpacted().get(effect.getProcessingId()).isSavedSecondary()
							|| impactData.getEffectsImpacted().get(effect.getProcessingId()).isSavedPrimary());
				} else if (effect.getUseSave().equals(FeatureEffectUseSave.Primary)) {
					entry.getValue().setCurretRoundSaveResult(
							impactData.getEffectsImpacted().get(effect.getProcessingId()).isSavedPrimary());
				} else if (effect.getUseSave().equals(FeatureEffectUseSave.Secondary)) {
					entry.getValue().setCurretRoundSaveResult(
							impactData.getEffectsImpacted().get(effect.getProcessingId()).isSavedSecondary());
				}
				if (effect.isApplyOnSavePassed()) {
					entry.getValue().setCurretRoundSaveResult(!entry.getValue().isCurretRoundSaveResult());
				}
			}
		}
	}

	/**
	 * Rolls one save for one creature against a fixed or scripted DC, builds its log entry and
	 * stores both under the creature's UIN. It returns whether the save succeeded.
	 */
	private boolean checkSaveFromEffect(
			SavingThrowDataHolder save,
			AbstractCreatureInPlay creatureInPlay,
			FeatureBehaviorInProgress inProgress,
			FeatureEffectUseSave entry) {
		// Transient references on both the target and caster templates are restored before
		// rolling, because the roll and the DC script read from these templates.
		creatureInPlay.getTemplate().restoreTransientReferences(
				app.accessBinder_CreatureClass());
		inProgress.getCaster().getTemplate().restoreTransientReferences(
				app.accessBinder_CreatureClass());
		DiceRollResult result = creatureInPlay.rollSave(save.getSaveType());
		int expressionResult = 0;
		// A scripted DC is evaluated against the target's template with the in-progress behavior
		// as context; otherwise the fixed value is used.
		if (save.getSaveDC().isExpression()) {
			expressionResult = app.accessScriptManager().evalExpression(
					creatureInPlay.getTemplate(),
					save.getSaveDC().getExpression(),
					inProgress,
					app.accessBinder_CreatureClass());
		} else {
			expressionResult = save.getSaveDC().getValue();
		}
		GameLogEntry log = null;
		int raw = Integer.valueOf(result.raw());
		int mod = Integer.valueOf(result.rawModifier());
		int total = result.resolveResult();
		// If resolving the save name or building the entry throws, the exception is swallowed and
		// log stays null, and that null is what gets stored as the roll.
		try {
			String saveType = (String) Rules.getInstance().invokeMethod(
					"Rules.Save.getName",
					save.getSaveType());
			log = new GameLogEntry(
					GameLogTokenFactory.DiceRolls.d20(
							saveType,
							raw,
							mod,
							creatureInPlay,
							true),
					"Dice Rolls");
		} catch (Exception e){

		}
		// A maximum roll always saves, a minimum roll always fails
		boolean saved = true;
		// Example: a total of 15 against DC 15 saves, 14 fails unless the roll is a maximum, and a
		// minimum roll fails even with a total of 20.
		if (((result.isMax() || total >= expressionResult) 
				&& !result.isMin())) {
			saved = true;
		} else {
			saved = false;
		}
		// Creatures without impact data get no stored result; the returned value is then the only
		// trace of the roll.
		if (inProgress.getImpactDataMap().get(creatureInPlay.getUIN()) != null) {
			if (entry.equals(FeatureEffectUseSave.Primary)) {
				inProgress.getImpactDataMap().get(creatureInPlay.getUIN())
				.setPrimarySaveResultOnRound(saved);
				inProgress.getImpactDataMap().get(creatureInPlay.getUIN())
				.setPrimaryRoll(log);
			} else {
				inProgress.getImpactDataMap().get(creatureInPlay.getUIN())
				.setSecondarySaveResultOnRound(saved);
				inProgress.getImpactDataMap().get(creatureInPlay.getUIN())
				.setSecondaryRoll(log);
			}
		}
		return saved;
	}
}
