package com.ralvavia.temp_extraction.plugin.handler.effect.model;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * How one effect of a feature impacts one creature: the save and attack results of the round, the
 * calculation steps already done (expression, save, energy resistance), the impact worked out and
 * the delta applied, and the history of reapplied impacts (keyed 1..reapplyMult).
 */
public class CreatureImpactedEffect implements Serializable {

	private static final long serialVersionUID = -3316826050157404771L;

	private FeatureEffect effect;

	/**
	 * Results of the current round; wipeAll resets all of them to false.
	 */
	private boolean curretRoundSaveResult;
	private boolean savedPrimary;
	private boolean savedSecondary;
	private boolean forcedSaveOrFail;
	private boolean attackRoled;
	private boolean attackPassed;
	private boolean negated;

	/**
	 * Calculation steps already done, so they are not repeated until wipeAll clears them.
	 */
	private boolean expressionCalculated;
	private boolean saveCalculationPerformed;
	private boolean ERCalculationPerformed;

	/**
	 * An Integer, not an int, so that null can mean the impact is not worked out yet.
	 */
	private Integer currentEffectImpact;
	private int currentEffectDelta;

	/**
	 * reapplyMult and impactHistory (keys 1..reapplyMult) survive wipeAll; only new values or the
	 * setter change them.
	 */
	private int reapplyMult;
	private Map<Integer, Integer> impactHistory = new HashMap<>();

	public CreatureImpactedEffect(FeatureEffect effect) {
		this.effect = effect;
	}

	public FeatureEffect getEffect() {
		return effect;
	}

	/**
	 * Forgets every result and calculation, so the effect is worked out again from scratch. The
	 * reapply history is kept.
	 */
	public void wipeAll() {
		curretRoundSaveResult = false;
		savedPrimary = false;
		savedSecondary = false;
		forcedSaveOrFail = false;
		attackRoled = false;
		attackPassed = false;
		negated = false;
		expressionCalculated = false;
		saveCalculationPerformed = false;
		ERCalculationPerformed = false;
		// Back to null, so the impact reads as not worked out until it is calculated again.
		currentEffectImpact = null;
		currentEffectDelta = 0;
	}

	/**
	 * Clears the delta applied this round.
	 */
	public void clearRoundDeltas() {
		// Only the delta is cleared; results, finished steps and the worked-out impact stay for
		// the next round.
		currentEffectDelta = 0;
	}

	/**
	 * True when the effect applies this round (a failed save, or a passed one for effects applied
	 * on a passed save).
	 */
	public boolean isCurretRoundSaveResult() {
		return curretRoundSaveResult;
	}

	public void setCurretRoundSaveResult(boolean curretRoundSaveResult) {
		this.curretRoundSaveResult = curretRoundSaveResult;
	}

	public boolean isSavedPrimary() {
		return savedPrimary;
	}

	public void setSavedPrimary(boolean savedPrimary) {
		this.savedPrimary = savedPrimary;
	}

	public boolean isSavedSecondary() {
		return savedSecondary;
	}

	public void setSavedSecondary(boolean savedSecondary) {
		this.savedSecondary = savedSecondary;
	}

	public boolean isForcedSaveOrFail() {
		return forcedSaveOrFail;
	}

	public void setForcedSaveOrFail(boolean forcedSaveOrFail) {
		this.forcedSaveOrFail = forcedSaveOrFail;
	}

	public boolean isAttackRoled() {
		return attackRoled;
	}

	public void setAttackRoled(boolean attackRoled) {
		this.attackRoled = attackRoled;
	}

	public boolean isAttackPassed() {
		return attackPassed;
	}

	public void setAttackPassed(boolean attackPassed) {
		this.attackPassed = attackPassed;
	}

	public boolean isNegated() {
		return negated;
	}

	public void setNegated(boolean negated) {
		this.negated = negated;
	}

	public boolean isExpressionCalculated() {
		return expressionCalculated;
	}

	public void setExpressionCalculated(boolean expressionCalculated) {
		this.expressionCalculated = expressionCalculated;
	}

	public boolean isSaveCalculationPerformed() {
		return saveCalculationPerformed;
	}

	public void setSaveCalculationPerformed(boolean saveCalculationPerformed) {
		this.saveCalculationPerformed = saveCalculationPerformed;
	}

	public boolean isERCalculationPerformed() {
		return ERCalculationPerformed;
	}

	public void setERCalculationPerformed(boolean ERCalculationPerformed) {
		this.ERCalculationPerformed = ERCalculationPerformed;
	}

	/**
	 * The impact worked out for this creature (after saves and resistances), null until then.
	 */
	public Integer getCurrentEffectImpact() {
		return currentEffectImpact;
	}

	public void setCurrentEffectImpact(Integer currentEffectImpact) {
		this.currentEffectImpact = currentEffectImpact;
	}

	public int getCurrentEffectDelta() {
		return currentEffectDelta;
	}

	public void setCurrentEffectDelta(int currentEffectDelta) {
		this.currentEffectDelta = currentEffectDelta;
	}

	public int getReapplyMult() {
		return reapplyMult;
	}

	public void setReapplyMult(int reapplyMult) {
		this.reapplyMult = reapplyMult;
	}

	/**
	 * The live map is returned; changes made through it change this effect's history.
	 */
	public Map<Integer, Integer> getImpactHistory() {
		return impactHistory;
	}
}
