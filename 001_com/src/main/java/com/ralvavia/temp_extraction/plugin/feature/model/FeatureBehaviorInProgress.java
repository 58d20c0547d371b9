/*
 * Models one use of a feature behavior by a caster against targets, wrapping each of the
 * behavior's effects in a FeatureEffectInProgress that shares this object as its parent. The
 * constructor gives every effect a sequential processing id and builds its wrapper. Callers then
 * hand out initial targets through assignTargets, which also seeds per-creature impact data, or
 * triggered targets through assignTriggeredTargets. Target queries merge the per-effect lists, and
 * getEffectDescription joins the effects' descriptions into one display string. Remaining rounds
 * come from the matching applied behavior in the running game when one exists, otherwise from the
 * stored calculated duration.
 */
package com.ralvavia.temp_extraction.plugin.feature.model;

import com.ralvavia.temp_extraction.plugin.feature.model.effect.AppliedFeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.dm.DM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.UUID;

public class FeatureBehaviorInProgress implements Serializable {
	/**
	 The behavior-in-progress captures a Behavior within the context of a caster and targets.
	 */
	private static final long serialVersionUID = 1140414531259031427L;
	private String id;
	public FeatureBehavior behavior;
	private String parentTriggerId;
	private AbstractCreatureInPlay caster;
	private String name;
	private String displayName;
	private String actionWord;
	private Pool sourcePool;
	private Integer calculatedDuration;
	private Map<Long, CreaturesFeatureImpactData> impactDataMap;
	private List<FeatureEffectInProgress> effectInProgresses;
	private String owner;
	/**
	 * Per-instance counter behind generatrProcessingid; it starts at 0, so the first id handed out
	 * is 1.
	 */
	private int effectProcessingIdCouner=0;
	/**
	 * The feature is used on an item.
	 */
	private boolean equipped;
	private boolean overrideMinimumDamage=false;

	/**
	 * Pre-increments, so successive calls on one instance return 1, 2, 3 and so on; the counter is
	 * not reset anywhere in this class.
	 */
	public int generatrProcessingid() {
		return ++effectProcessingIdCouner;
	}
	
	/**
	 * True only for the OnEnter, OnExit and OnStay triggers; every other trigger value gives
	 * false.
	 */
	public static boolean isEffectUsesTemplateTargeting(FeatureEffect effect){
		return effect.getTrigger().equals(FeatureEffectTrigger.OnEnter) 
				|| effect.getTrigger().equals(FeatureEffectTrigger.OnExit) || effect.getTrigger().equals(FeatureEffectTrigger.OnStay);
	}
	
	/**
	 * The feature is used on an item.
	 */
	public boolean isEquipped() {
		return equipped;
	}
	/**
	 * The feature is used on an item.
	 */
	public void setEquipped(boolean equipped) {
		this.equipped = equipped;
	}
	public String getParentTriggerId() {
		return parentTriggerId;
	}
	public void setParentTriggerId(String parentTriggerId) {
		this.parentTriggerId = parentTriggerId;
	}
	public AbstractCreatureInPlay getCaster() {
		return caster;
	}
	public void setCaster(AbstractCreatureInPlay caster) {
		this.caster = caster;
	}
	public Pool getSourcePool() {
		return sourcePool;
	}
	public void setSourcePool(Pool sourcePool) {
		this.sourcePool = sourcePool;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getActionWord() {
		return actionWord;
	}
	public void setActionWord(String actionWord) {
		this.actionWord = actionWord;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String _owner) {
		this.owner = _owner;
	}
	/**
	 * displayName starts as a copy of name, and the id is a fresh random UUID string that
	 * getAppliedFeatureBehavior later matches against.
	 */
	public FeatureBehaviorInProgress(AbstractCreatureInPlay caster,String name,String action, FeatureBehavior behavior,String owner) {
		super();
		this.id=UUID.randomUUID().toString();
		this.caster=caster;
		this.name = name;
		this.displayName=name;
		this.actionWord=action;
		this.behavior = behavior;
		this.owner=owner;
		impactDataMap = new HashMap<Long, CreaturesFeatureImpactData>();
		effectInProgresses = new ArrayList<FeatureEffectInProgress>();
		// Effects are numbered in list order, so a behavior with three effects gets processing ids
		// 1, 2 and 3 on those FeatureEffect objects before each is wrapped.
		for (int i = 0; i < behavior.getFeatureEffects().size(); i++) {
			FeatureEffect effect = (FeatureEffect) behavior.getFeatureEffects().get(i);
			effect.setProcessingId(generatrProcessingid());
			effectInProgresses.add(new FeatureEffectInProgress(this, effect));
		}

	}

	/**
	 * A null or empty list leaves impact data and all effect targets unchanged. Impact data is
	 * seeded for every target, but only effects flagged applyImmediately receive the targets here.
	 */
	public void assignTargets(List<AbstractCreatureInPlay> targets){
		if(null!=targets && !targets.isEmpty()){
			initImpactData(targets);
			for (FeatureEffectInProgress effectInProgress : effectInProgresses) {
				if(effectInProgress.getEffect().isApplyImmediately()){
					effectInProgress.assignTargets(targets);
				}
			}	
		}

	}

	/**
	 * A fresh impact record is built for each target, but it is stored only when that UIN has no
	 * entry yet. Calling again with overlapping targets therefore keeps the existing records, and
	 * a UIN listed twice keeps its first record.
	 */
	private void initImpactData(List<AbstractCreatureInPlay> targets) {
		for (GenericCreatureModel target : targets) {
			CreaturesFeatureImpactData impactData = new CreaturesFeatureImpactData(this);

			impactData.setUIN(target.getUIN());

			if (!getImpactDataMap().containsKey(target.getUIN())) {
				getImpactDataMap().put(target.getUIN(), impactData);
			}
		}

	}

	public Map<Long, CreaturesFeatureImpactData> getImpactDataMap() {
		return impactDataMap;
	}

	public void setImpactDataMap(Map<Long, CreaturesFeatureImpactData> impactDataMap) {
		this.impactDataMap = impactDataMap;
	}

	/**
	 * true selects the union of initial targets, false the union of triggered targets.
	 */
	public List<AbstractCreatureInPlay> accessTargets(boolean InitialTargets){
		if(InitialTargets){
			return accessTargets();
		}
		return accessTriggeredTargets();
	}
	
	/**
	 * The HashSet drops a creature that several effects share, so each appears once; the order of
	 * the returned list is not defined.
	 */
	public List<AbstractCreatureInPlay> accessTargets(){
		Set<AbstractCreatureInPlay> allTargets = new HashSet<>();
		for (FeatureEffectInProgress featureEffectInProgress : effectInProgresses) {
			allTargets.addAll(featureEffectInProgress.accessTargets());
		}
		
		return new ArrayList<AbstractCreatureInPlay>(allTargets);

	}
	/**
	 * Merges each effect's triggered-target map by key; when two effects hold the same key, the
	 * later effect's creature wins. Effects whose map is null are skipped.
	 */
	public List<AbstractCreatureInPlay> accessTriggeredTargets(){
		Map<Long,AbstractCreatureInPlay> triggeredTargets = new HashMap<>();
		for (FeatureEffectInProgress featureEffectInProgress : effectInProgresses) {
			if (featureEffectInProgress.getTriggeredTargets() != null) {
				triggeredTargets.putAll(featureEffectInProgress.getTriggeredTargets());
			}
		}
				return new ArrayList<AbstractCreatureInPlay>(triggeredTargets.values());

		
	}
	
	/**
	 * Empties only each effect's initial target list; triggered targets and the impact data map
	 * are left as they are.
	 */
	public void clearTargets(){
		for (FeatureEffectInProgress featureEffectInProgress : effectInProgresses) {
			featureEffectInProgress.getTargets().clear();
		}
	}
	
	/**
	 * A null trigger passes the targets to every effect; otherwise only effects whose trigger
	 * equals it receive them.
	 */
	public void assignTriggeredTargets(List<AbstractCreatureInPlay> targets,FeatureEffectTrigger trigger){
		for (FeatureEffectInProgress featureEffectInProgress : effectInProgresses) {
			if(trigger!=null && !featureEffectInProgress.getEffect().getTrigger().equals(trigger)){
				continue;
			}
			featureEffectInProgress.assignTriggeredTargets(targets);
		}
	}

	public Integer getCalculatedDuration() {
		return calculatedDuration;
	}

	public void setCalculatedDuration(Integer calculatedDuration) {
		this.calculatedDuration = calculatedDuration;
	}

	public List<FeatureEffectInProgress> getTriggeringEffects(FeatureEffectTrigger trigger) {
		List<FeatureEffectInProgress> result = new ArrayList<FeatureEffectInProgress>();
		for (FeatureEffectInProgress effectInProgress : effectInProgresses) {
			if (effectInProgress.getEffect().getTrigger().equals(trigger)) {
				result.add(effectInProgress);
			}
		}
		return result;
	}

	public boolean hasTrigger(FeatureEffectTrigger trigger) {
		for (FeatureEffectInProgress effectInProgress : effectInProgresses) {
			if (effectInProgress.getEffect().getTrigger().equals(trigger)) {
				return true;
			}
		}
		return false;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Builds the attacks description followed by each effect's full description, with the second
	 * and later ones prefixed by " ,", then runs the joined text through processPublicExpression
	 * and adds a trailing space.
	 */
	public String getEffectDescription(boolean showDelta) {
		String decr = "";
		decr += getBehavior().getAttacksDescription();
		String dmg= "";
		Iterator<FeatureEffectInProgress> it = getEffectInProgresses().iterator();
	    Stack<String> descriptors = new Stack<String>();
	    if(it.hasNext()){
	    	 descriptors.push(it.next().getEffect().getFullDescription(showDelta));

	    }
	    while(it.hasNext()){
	    	descriptors.push(" ," + it.next().getEffect().getFullDescription(showDelta));
	    }
	    decr = decr +processPublicExpression(descriptors);
		decr = decr + " ";
		return decr;
	}
	
	/**
	 * Pops the stack and prepends each descriptor, so the descriptors keep their original order.
	 * The first effect comes first with no prefix, and each later one carries the " ," prefix
	 * the caller added.
	 */
	private String processPublicExpression(Stack<String> publicExpression) {
		
		String retv = "";
		while(!publicExpression.isEmpty()){
			retv = publicExpression.pop() + retv;
		}
		
		// The pattern removes zero-dice terms with a sign, such as "+0d4" or "-0D", and a "0d"
		// term at the very start. For example "2d6+0d4" becomes "2d6".
		if(retv.toLowerCase().contains("0d")){	
			final String regex = "((?:[+-])0(?:[dD])\\d*)|^0(?:[dD])\\d*";
			final String rr=retv;
			retv=rr.replaceAll(regex,"");
		}
				
		retv = retv.replaceAll("dice", "");
		// Traced on "(1d6)(2)": ")(" becomes "+" giving "(1d6+2)", the "(" is dropped, and ")"
		// becomes a space, leaving "1d6+2 ".
		retv =retv.replaceAll("\\)\\(", "+");
		retv =retv.replaceAll("\\(", "");
		retv =retv.replaceAll("\\)", " ");
		retv =retv.replaceAll("\\+\\s+", " ");
		if(retv.contains("+")){
			retv =retv + "(" +retv + ")";
		}
		return retv;
	}
	
	public FeatureBehavior getBehavior() {
		return behavior;
	}

	public List<FeatureEffectInProgress> getEffectInProgresses() {
		return effectInProgresses;
	}
	
	/**
	 * Returns the first effect's definition, so the list must not be empty or the get call throws.
	 */
	public FeatureEffect getEffectInProgress() {
		return effectInProgresses.get(0).getEffect();
	}

	public void setEffectInProgresses(
			List<FeatureEffectInProgress> effectInProgresses) {
		this.effectInProgresses = effectInProgresses;
	}
	/**
	 * Scans the running game's applied behaviors for one whose in-progress id equals this id,
	 * ignoring case. The result is null when none matches, meaning this use is not currently
	 * applied.
	 */
	public AppliedFeatureBehavior getAppliedFeatureBehavior() {
		List<AppliedFeatureBehavior> appliedFeatureBehaviorList = ((DM) Rules.getInstance().getAbstractApp()).accessGameNative().accessApliedFeatuerEffects();
		
		for (AppliedFeatureBehavior e : appliedFeatureBehaviorList) {
			if(e.getFeatureBehaviorInProgress().getId().equalsIgnoreCase(this.getId())){
				return e;
			}
		}

		return null;
	}
	/**
	 * Prefers the live round count of the applied behavior; before the behavior is applied it
	 * falls back to the calculated duration.
	 */
	public int getRoundsRemaining() {
		if(getAppliedFeatureBehavior()!=null){
			return getAppliedFeatureBehavior().getRoundsRemaining();
		}
		return this.getCalculatedDuration();
	}
	public void setBehavior(FeatureBehavior behavior) {
		this.behavior = behavior;
	}

	public boolean isOverrideMinimumDamage() {
		return overrideMinimumDamage;
	}

	public void setOverrideMinimumDamage(boolean overrideMinimumDamage) {
		this.overrideMinimumDamage = overrideMinimumDamage;
	}
}
