/*
 * Holds one effect of a feature behavior: its configured action, value expression, group, target,
 * type, trigger, save rule and flags, plus per-use results such as the processing id, the
 * calculated value and the processed and public expressions. getFullDescription chooses which of
 * those results to show and renders one line of text. clearCalculations resets the computed value
 * and processed expression between uses. equals and hashCode cover only configuration fields, so
 * two effects that differ only in their computed results compare equal.
 */
package com.ralvavia.temp_extraction.plugin.feature.model;

import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectUseSave;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class FeatureEffect implements Serializable {
	/** 
	 * A single effect of a feature behavior: what it modifies, by which value,
	 * when it triggers and whether a save applies.
	 */
	private static final long serialVersionUID = 5787111240669662630L;
	/**
	 * Assigned in list order, starting at 1, by the FeatureBehaviorInProgress constructor; it
	 * takes no part in equals.
	 */
	private int processingId;
	private EffectMultiplyingSettings effectMultiplyingSettings;
	private String action;
	private String actionType;
	private String log;
	/**
	 * Seeded with "None" by the constructor; while "None" is in the set, getFullDescription prints
	 * no statuses.
	 */
	private Set<String> statuses = new HashSet<String>();
	
	private boolean rollEachTime;
	
	private ValueOrExpression actionValue;
	/**
	 * Set during calculation and cleared by clearCalculations; a non-empty value is shown when no
	 * public expression is set.
	 */
	private String processedExpression;
	/**
	 * Takes priority over every other value in getFullDescription.
	 */
	private String publicExpression;
	
	private boolean healing;
	
	private boolean applyOnSavePassed;
	private boolean applyImmediately;
	private boolean ignore = false;
	/**
	 * Defaults match FeatureConstants' "Inert" and "None" texts, and each is compared with equals,
	 * so none of these three fields should be set to null.
	 */
	private String modifyGroup= "Inert";
	private String modifyTarget = "None";
	private String modifyType = "None";
	private FeatureEffectTrigger trigger;
	private FeatureEffectUseSave useSave;
	private boolean resolved = false;
	private boolean targetCaster = false;
	/**
	 * Null means no value has been computed yet; with showDelta on, the description then falls
	 * back to actionValue.
	 */
	private Integer calculatedActionValue;
	private boolean isTotalRecalculationRequired;
	
	public FeatureEffect(){
		statuses.add("None");	
	}
	
	
	
	public boolean isTargetCaster() {
		return targetCaster;
	}
	public void setTargetCaster(boolean targetCaster) {
		this.targetCaster = targetCaster;
	}
	public int getProcessingId() {
		return processingId;
	}



	public void setProcessingId(int processingId) {
		this.processingId = processingId;
	}



	public String getLog() {
		return log;
	}



	public void setLog(String log) {
		this.log = log;
	}



	/**
	 * Boxed form of a primitive field, so passing null to setIgnore fails on unboxing.
	 */
	public Boolean getIgnore() {
		return ignore;
	}


	public void setIgnore(Boolean ignore) {
		this.ignore = ignore;
	}


	public String getProcessedExpression() {
		return processedExpression;
	}



	public void setProcessedExpression(String processedExpression) {
		this.processedExpression = processedExpression;
	}



	public String getPublicExpression() {
		return publicExpression;
	}

	public void setPublicExpression(String publicExpression) {
		this.publicExpression = publicExpression;
	}

	public boolean isTotalRecalculationRequired() {
		return isTotalRecalculationRequired;
	}
	public void setTotalRecalculationRequired(boolean isChangedOnDecision) {
		this.isTotalRecalculationRequired = isChangedOnDecision;
	}
	public String getModifyGroup() {
		return modifyGroup;
	}



	public void setModifyGroup(String modifyGroup) {
		this.modifyGroup = modifyGroup;
	}



	/**
	 * Unless modifyGroup is "Inert", actionType and trigger must be non-null. The value part
	 * prefers publicExpression, wrapped in parentheses when it contains "+", then
	 * processedExpression, then the computed or configured value. Example: actionType "Fire", not
	 * healing, publicExpression "2d6+3", modifyTarget "HP" and trigger None give "Fire -(2d6+3)
	 * HP".
	 */
	public String getFullDescription(boolean showDelta) {
		if(getModifyGroup().equals("Inert")){
			return getModifyGroup();
		}
		StringBuilder builder = new StringBuilder();
		if (!actionType.equals("None")){
			builder.append(actionType + " ");
		}
		if(!statuses.contains("None")){
			builder.append(statuses.toString() + "; ");
		}
		// The sign shows direction: "+" for healing, "-" otherwise.
		builder.append(isHealing() ? "+" : "-");
		String dmg = "";
		if(publicExpression != null && !publicExpression.isEmpty()){
			if(publicExpression.contains("+")){
				dmg += "(" + publicExpression + ")" ;
			}
			else{
				dmg += publicExpression;
			}
		} 
		else if (processedExpression != null && !processedExpression.isEmpty()){
			dmg = processedExpression;
		}
		
		else {
			if (showDelta){
				if(calculatedActionValue == null){
					 dmg +=actionValue.toString();
	 
				}
					else if(isRollEachTime() && processedExpression != null){
						dmg = processedExpression;
					}
					else{
						dmg = calculatedActionValue.toString();
						
					}
				}
				else {
					dmg =actionValue.toString();
					
				}
			}
		builder.append(dmg);
		if(!modifyTarget.equals("None")){
			builder.append(" " + modifyTarget);
		}
		if(!modifyType.equals("None")){
			builder.append("(" + modifyType + ")");
		}
		if(!trigger.equals( FeatureEffectTrigger.None)){
			builder.append(" " + trigger.toString());
		}
		
		return builder.toString();
	}
	
	public String getAction() {
		return action;
	}



	public void setAction(String action) {
		this.action = action;
	}
	/**
	 * publicExpression is not cleared, so a description that showed it keeps showing it after this
	 * call.
	 */
	public void clearCalculations() {
		setCalculatedActionValue(null);
		setProcessedExpression(null);
		
	}


	/**
	 * Leaves out processingId, computed values, expressions, resolved, ignore, log, modifyGroup,
	 * targetCaster and the recalculation flag; two effects differing only in those are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FeatureEffect)) return false;

		FeatureEffect that = (FeatureEffect) o;

		if (healing != that.healing) return false;
		if (applyImmediately != that.applyImmediately) return false;
		if (applyOnSavePassed != that.applyOnSavePassed) return false;
		if (effectMultiplyingSettings != null ? !effectMultiplyingSettings.equals(that.effectMultiplyingSettings) : that.effectMultiplyingSettings != null)
			return false;
		if (action != null ? !action.equals(that.action) : that.action != null) return false;
		if (actionType != null ? !actionType.equals(that.actionType) : that.actionType != null) return false;
		if (statuses != null ? !statuses.equals(that.statuses) : that.statuses != null) return false;
		if (actionValue != null ? !actionValue.equals(that.actionValue) : that.actionValue != null) return false;
		if (modifyTarget != null ? !modifyTarget.equals(that.modifyTarget) : that.modifyTarget != null) return false;
		if (modifyType != null ? !modifyType.equals(that.modifyType) : that.modifyType != null) return false;
		if (trigger != that.trigger) return false;
		if(rollEachTime != that.rollEachTime) return false;
		return useSave == that.useSave;

	}

	/**
	 * Uses a subset of the fields compared in equals (actionValue and useSave are left out), so
	 * equal effects always produce equal hashes.
	 */
	@Override
	public int hashCode() {
		int result = action != null ? action.hashCode() : 0;
		result = 31 * result + (actionType != null ? actionType.hashCode() : 0);
		result = 31 * result + (statuses != null ? statuses.hashCode() : 0);
		result = 31 * result + (healing ? 1 : 0);
		result = 31 * result + (applyOnSavePassed ? 1 : 0);
		result = 31 * result + (applyImmediately ? 1 : 0);
		result = 31 * result + (rollEachTime ? 1 : 0);
		result = 31 * result + (modifyTarget != null ? modifyTarget.hashCode() : 0);
		result = 31 * result + (modifyType != null ? modifyType.hashCode() : 0);
		result = 31 * result + (trigger != null ? trigger.hashCode() : 0);
		result = 31 * result + (effectMultiplyingSettings != null ? effectMultiplyingSettings.hashCode() : 0);
		return result;
	}

	public boolean isHealing() {
		return healing;
	}
	public void setHealing(boolean healing) {
		this.healing = healing;
	}
	public Integer getCalculatedActionValue() {
		return calculatedActionValue;
	}
	public void setCalculatedActionValue(Integer calculatedDamage) {
		this.calculatedActionValue = calculatedDamage;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getModifyTarget() {
		return modifyTarget;
	}
	public void setModifyTarget(String modifyTarget) {
		this.modifyTarget = modifyTarget;
	}
	public String getModifyType() {
		return modifyType;
	}
	public void setModifyType(String modifyType) {
		this.modifyType = modifyType;
	}
	/**
	 * True for any trigger other than None; the trigger must be non-null.
	 */
	public boolean isReapply() {
		return !trigger.equals(FeatureEffectTrigger.None);
	}
	public FeatureEffectTrigger getTrigger() {
		return trigger;
	}
	public void setTrigger(FeatureEffectTrigger trigger) {
		this.trigger = trigger;
	}
	public FeatureEffectUseSave getUseSave() {
		return useSave;
	}
	public void setUseSave(FeatureEffectUseSave useSave) {
		this.useSave = useSave;
	}
	/**
	 * useSave must be set before calling, since it is compared with equals.
	 */
	public boolean isEffectUseSave() {
		return !useSave.equals(FeatureEffectUseSave.None);
	}
	public boolean isResolved() {
		return resolved;
	}
	public void setResolved(boolean resolved) {
		this.resolved = resolved;
	}
	public ValueOrExpression getActionValue() {
		return actionValue;
	}
	public void setActionValue(ValueOrExpression actionValue) {
		this.actionValue = actionValue;
	}
	public boolean isRollEachTime() {
		return rollEachTime;
	}
	public void setRollEachTime(boolean rollEachTime) {
		this.rollEachTime = rollEachTime;
	}
	public EffectMultiplyingSettings getEffectMultiplyingSettings() {
		return effectMultiplyingSettings;
	}
	public void setEffectMultiplyingSettings(EffectMultiplyingSettings effectMultiplyingSettings) {
		this.effectMultiplyingSettings = effectMultiplyingSettings;
	}
	/**
	 * Installing empty settings is enough to make isMultipleEffect return true.
	 */
	public void addEmptyEffectMultiplySettings() {
		setEffectMultiplyingSettings(new EffectMultiplyingSettings());
	}
	public boolean isMultipleEffect(){
		return effectMultiplyingSettings!=null;
	}
	public Set<String> getStatuses() {
		return statuses;
	}
	public void setStatuses(Set<String> statuses) {
		this.statuses = statuses;
	}
	public boolean isApplyImmediately() {
		return applyImmediately;
	}
	public void setApplyImmediately(boolean applyImmediately) {
		this.applyImmediately = applyImmediately;
	}
	public boolean isApplyOnSavePassed() {
		return applyOnSavePassed;
	}
	public void setApplyOnSavePassed(boolean applyOnSavePassed) {
		this.applyOnSavePassed = applyOnSavePassed;
	}
}
