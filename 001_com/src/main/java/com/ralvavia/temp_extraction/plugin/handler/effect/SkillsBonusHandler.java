/*
 * Turns feature effects into skill rank and miscellaneous modifiers on a creature. During
 * calculation, processDeltaForEffect accumulates each effect's value into the creature's per-round
 * delta map, keyed group, then skill, then modify type. apply sums those values per skill and
 * writes them to existing skills, or spawns skills tagged with the feature id. cancel zeroes the
 * same modifiers and removes only the skills this feature spawned.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect;

import com.ralvavia.temp_extraction.plugin.FeatureCalculationUtils;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehaviorInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffect;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureEffectInProgress;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.FeatureEffectTrigger;
import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.skill.GenericSkill;

import java.util.HashMap;
import java.util.Map;

public class SkillsBonusHandler extends
		BasicFeatureEffectHandler {

	/**
	 * These two names are both the compatible modify groups and the top-level keys of the
	 * per-round delta map, and setBonus uses them to pick rank or misc.
	 */
	public static final String SKILL_RANK = "Skill Rank";
	public static final String SKILL_MISC = "Skill Misc";

	@Override
	public void init(
			final AbstractApp app) {
		super.init(app);
		compatibleGameSystems.add("ALL");
		compatibleFeatureTypes.add("ALL");
		compatibleModifyTargets.add("ALL");
		compatibleModifyGroups.add(SKILL_RANK);
		compatibleModifyGroups.add(SKILL_MISC);
		key = "SKILLS_HANDLER";
		handlerType = FeatureEffectHandler.HandlerType.EFFECT;
	}

	@Override
	public void beforeEffectCalculation(
			FeatureEffectInProgress inProgress) {
		rollDiceForCompatibleEffects(inProgress);
	}

	@Override
	public void cancel(
			CreaturesFeatureImpactData impactData,
			AbstractCreatureInPlay target,
			FeatureBehaviorInProgress inProgress,
			FeatureEffect currentEffectToHandle,
			FeatureEffectTrigger currentTrigger) {
		Map<String, Map<String, Map<String, Integer>>> perRound = target.getTemplate()
				.getCreatureTemplateModifiers().getEffectsImpactedDeltaPerRound();
		Map<String, Map<String, Integer>> groupRank = perRound.get(SKILL_RANK);
		// cancelGroup tolerates a missing group, so a creature that never received one of the two
		// groups is skipped safely.
		cancelGroup(
				SKILL_RANK,
				groupRank,
				target,
				inProgress.getId());
		Map<String, Map<String, Integer>> groupMisc = perRound.get(SKILL_MISC);
		cancelGroup(
				SKILL_MISC,
				groupMisc,
				target,
				inProgress.getId());
	}

	@Override
	public void apply(
			CreaturesFeatureImpactData impactData,
			AbstractCreatureInPlay creatureInPlay,
			FeatureBehaviorInProgress inProgress) {
		// Apply is skipped unless at least one effect in progress targets the rank or misc group.
		if (!isCorrectEffect(
				inProgress,
				SKILL_RANK) && !isCorrectEffect(
						inProgress,
						SKILL_MISC)) {
			return;
		}
		Map<String, Map<String, Map<String, Integer>>> perRound = creatureInPlay.getTemplate()
				.getCreatureTemplateModifiers().getEffectsImpactedDeltaPerRound();
		Map<String, Map<String, Integer>> groupRank = perRound.get(SKILL_RANK);
		Map<String, Map<String, Integer>> groupMisc = perRound.get(SKILL_MISC);
		applySkillGroup(
				SKILL_RANK,
				groupRank,
				creatureInPlay,
				inProgress.getId());
		applySkillGroup(
				SKILL_MISC,
				groupMisc,
				creatureInPlay,
				inProgress.getId());
	}

	@Override
	public void calculate(
			CreaturesFeatureImpactData impactData,
			AbstractCreatureInPlay target,
			FeatureBehaviorInProgress inProgress,
			FeatureEffect currentEffectToHandle,
			FeatureEffectTrigger currentTrigger) {
		impactEffectAndModifyDelta(
				impactData,
				target,
				currentEffectToHandle,
				false,
				currentTrigger);
	}

	@Override
	public void calculateReapply(
			CreaturesFeatureImpactData impactData,
			AbstractCreatureInPlay creatureInPlay,
			FeatureBehaviorInProgress inProgress,
			FeatureEffect currentEffectToHandle,
			FeatureEffectTrigger currentTrigger) {
		// Identical to calculate except that true is passed as the fourth argument.
		impactEffectAndModifyDelta(
				impactData,
				creatureInPlay,
				currentEffectToHandle,
				true,
				currentTrigger);
	}

	/**
	 * Stores curDmg for a new group, skill or modify type; an existing value is combined through
	 * resolveEffect. The stored value is also returned. Example: with an empty map and curDmg 4,
	 * group, target and type maps are created holding 4, and 4 is returned.
	 */
	@Override
	protected int processDeltaForEffect(
			FeatureEffect currentEffectToHandle,
			Map<String, Map<String, Map<String, Integer>>> deltas,
			int curDmg,
			boolean forcedStacking) {
		int oldDmg = 0;
		int delta = 0;
		String modTarget = currentEffectToHandle.getModifyTarget();
		String modGroup = currentEffectToHandle.getModifyGroup();
		if (deltas.containsKey(modGroup)) {
			Map<String, Map<String, Integer>> group = deltas.get(modGroup);
			if (group.containsKey(currentEffectToHandle.getModifyTarget())) {
				if (group.get(modTarget).containsKey(currentEffectToHandle.getModifyType())) {
					// Only a repeat of the same modify type on the same skill is combined;
					// different types stay separate entries and are summed later in
					// applySkillGroup.
					oldDmg = group.get(modTarget).get(currentEffectToHandle.getModifyType());
					delta = FeatureCalculationUtils.resolveEffect(
							currentEffectToHandle.getModifyType(),
							oldDmg,
							curDmg,
							forcedStacking);
				} else {
					delta = curDmg;
				}
				group.get(modTarget).put(
						currentEffectToHandle.getModifyType(),
						delta);
			} else {
				Map<String, Integer> item = new HashMap<String, Integer>();
				item.put(
						currentEffectToHandle.getModifyType(),
						curDmg);
				group.put(modTarget,
						item);
				delta = curDmg;
			}
		} else {
			Map<String, Map<String, Integer>> group = new HashMap<String, Map<String, Integer>>();
			Map<String, Integer> item = new HashMap<String, Integer>();
			item.put(
					currentEffectToHandle.getModifyType(),
					curDmg);
			group.put(
					currentEffectToHandle.getModifyTarget(),
					item);
			delta = curDmg;
			deltas.put(currentEffectToHandle.getModifyGroup(),
					group);
		}
		return delta;
	}

	private boolean isCorrectEffect(
			FeatureBehaviorInProgress inProgress,
			String key) {
		boolean valid = false;
		// The loop does not stop early, but any single matching effect is enough for a true
		// result.
		for (FeatureEffectInProgress effect : inProgress.getEffectInProgresses()) {
			if (effect.getEffect().getModifyGroup().equals(key)) {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Example: a skill entry with type values 2 and 3 gets a bonus of 5. Keys the skill binder
	 * does not know are ignored.
	 */
	private void applySkillGroup(
			String groupName,
			Map<String, Map<String, Integer>> group,
			AbstractCreatureInPlay creatureInPlay,
			String id) {
		if (group != null) {
			for (String modTarget : group.keySet()) {
				if (app.accessBinder_Skill().hasSkill(modTarget)) {
					int bonus = 0;
					for (Map.Entry<String, Integer> entry : group.get(modTarget).entrySet()) {
						bonus += entry.getValue();
					}
					GenericSkill exist = creatureInPlay.getTemplate().getSkills().getSkill(modTarget);
					if (exist != null) {
						setBonus(groupName,
								bonus, exist);
					} else {
						// A skill the creature lacks is spawned from the binder and tagged with
						// the feature id, which is how cancelGroup later knows to remove it.
						GenericSkill newSkill = app.accessBinder_Skill().accessSkill(modTarget).spawn();
						setBonus(groupName,
								bonus, newSkill);
						newSkill.setParentFeatureId(id);
						creatureInPlay.getTemplate().getSkills().addSkill(newSkill);
					}

				}
			}
		}
	}

	/**
	 * The modifier is set to 0 rather than reduced by this feature's share, so a skill the
	 * creature already had keeps its entry with the modifier cleared.
	 */
	private void cancelGroup(
			String groupName,
			Map<String, Map<String, Integer>> group,
			AbstractCreatureInPlay target,
			String id) {
		if (group != null) {
			for (String modTarget : group.keySet()) {
				if (app.accessBinder_Skill().hasSkill(modTarget)) {
					GenericSkill exist = target.getTemplate().getSkills().getSkill(modTarget);
					if (exist != null) {
						setBonus(groupName,
								0, exist);
						if (exist.getParentFeatureId() != null
								&& exist.getParentFeatureId().equals(id)) {
							target.getTemplate().getSkills().removeSkill(exist);
						}
					}
				}
			}
		}
	}

	/**
	 * Any group name other than the two constants leaves the skill untouched.
	 */
	private void setBonus(
			String re,
			int bonus,
			GenericSkill exist) {
		if (re.equals(SKILL_RANK)) {
			exist.setRankMod(bonus);
		} else if (re.equals(SKILL_MISC)) {
			exist.setMiscMod(bonus);
		}
	}
}
