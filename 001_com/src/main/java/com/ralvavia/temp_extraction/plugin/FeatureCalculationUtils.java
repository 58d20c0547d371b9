package com.ralvavia.temp_extraction.plugin;

import com.ralvavia.temp_extraction.plugin.handler.effect.model.CreaturesFeatureImpactData;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.HashMap;
import java.util.Map;

/**
 * Stacking of effect deltas. Deltas are nested as group, then target, then modify type.
 */
public class FeatureCalculationUtils {

	private static final String NONE = "None";

	/**
	 * Combines the delta already recorded for a modify type with a new one. Forced stacking, the
	 * "None" type and types the rules mark as stacking add up; for any other type two bonuses (or
	 * two penalties) do not stack and the larger one counts, while a bonus and a penalty add up.
	 * Example: Enhancement +2 and +4 give +4; Dodge +1 and +1 give +2.
	 */
	public static int resolveEffect(String modifyType, int oldValue, int newValue, boolean forcedStacking) {
		// A null type counts as "None", so it stacks too.
		if (forcedStacking || isStacking(modifyType))
			return oldValue + newValue;
		// Two bonuses: +2 and +4 give +4. Zero counts as either sign: 0 and -3 give -3 below.
		if (oldValue >= 0 && newValue >= 0)
			return Math.max(oldValue, newValue);
		if (oldValue <= 0 && newValue <= 0)
			return Math.min(oldValue, newValue);
		// A bonus and a penalty: +4 and -1 give +3.
		return oldValue + newValue;
	}

	/**
	 * Merges the deltas one feature worked out for a creature into the creature's deltas of the
	 * round, type by type, under the stacking rules of resolveEffect.
	 */
	public static void runMergeDeltasInApply(CreaturesFeatureImpactData impactData, AbstractCreatureInPlay target) {
		// The creature's round deltas are changed in place; missing groups and targets are
		// created.
		Map<String, Map<String, Map<String, Integer>>> perRound = target.getTemplate().getCreatureTemplateModifiers().getEffectsImpactedDeltaPerRound();
		for (Map.Entry<String, Map<String, Map<String, Integer>>> group : impactData.getEffectsDeltaFromFeature().entrySet()) {
			Map<String, Map<String, Integer>> roundGroup = perRound.computeIfAbsent(group.getKey(), k -> new HashMap<>());
			for (Map.Entry<String, Map<String, Integer>> modTarget : group.getValue().entrySet()) {
				Map<String, Integer> roundTarget = roundGroup.computeIfAbsent(modTarget.getKey(), k -> new HashMap<>());
				for (Map.Entry<String, Integer> type : modTarget.getValue().entrySet()) {
					// Null deltas are skipped and leave the recorded value as it was.
					if (type.getValue() == null)
						continue;
					Integer old = roundTarget.get(type.getKey());
					// The first delta of a type is taken as it is; later ones go through
					// resolveEffect without forced stacking.
					roundTarget.put(type.getKey(), old == null ? type.getValue() : resolveEffect(type.getKey(), old, type.getValue(), false));
				}
			}
		}
	}

	/**
	 * Whether bonuses of the type stack, from the rules' modify types; "None" (untyped) always does.
	 */
	@SuppressWarnings("unchecked")
	private static boolean isStacking(String modifyType) {
		if (modifyType == null || NONE.equals(modifyType))
			return true;
		try {
			// A type missing from the rules, or not mapped to true, does not stack.
			Map<String, Boolean> types = (Map<String, Boolean>) Rules.getInstance().getFieldValue("Rules.ModifyType.MODIFY_TYPES");
			return types != null && Boolean.TRUE.equals(types.get(modifyType));
		} catch (Exception e) {
			// If the rules cannot be read, every typed bonus counts as non-stacking.
			return false;
		}
	}
}
