/*
 * Tracks per-round modifier deltas in a three-level map (group, then target, then per-source
 * value) alongside a duplicate-free list of status names. Every sum-based getter goes through
 * getSumForModTarget. The byte-array getters take their target names from lists looked up through
 * Rules, so each array slot lines up with the order Rules returns.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.Rules;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreatureTemplateModifiers implements Serializable {
	private static final long serialVersionUID = -2279470405636079171L;

	/**
	 * Keyed by group, then modify target, then one inner key per contributing entry; the value is
	 * that entry's delta, and only the values are ever summed.
	 */
	private Map<String, Map<String, Map<String, Integer>>> effectsImpactedDeltaPerRound;
	private List<String> statuses;

	private boolean useMaxDex;

	public CreatureTemplateModifiers() {
		effectsImpactedDeltaPerRound = new HashMap<>();
		statuses = new ArrayList<>();
	}

	public Map<String, Map<String, Map<String, Integer>>> getEffectsImpactedDeltaPerRound() {
		return effectsImpactedDeltaPerRound;
	}

	public void setEffectsImpactedDeltaPerRound(Map<String, Map<String, Map<String, Integer>>> effectsImpactedDeltaPerRound) {
		this.effectsImpactedDeltaPerRound = effectsImpactedDeltaPerRound;
	}

	/**
	 * Each slot holds the summed "Ability" delta for the matching name, narrowed to byte, so a sum
	 * of 130 wraps to -126. When the Rules lookup throws, the six standard abbreviations are used
	 * instead.
	 */
	public byte[] getAbilityScoreMods() {
		String[] ABILITYNAMES = new String[0];
		try {
			ABILITYNAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Ability.NAMES");
		} catch (Exception e) {
			ABILITYNAMES = new String[]{"Str", "Dex", "Con", "Int", "Wis", "Cha"};
		}
		byte[] abilitiesMods = new byte[ABILITYNAMES.length];
		for (int i = 0; i < ABILITYNAMES.length; i++) {
			abilitiesMods[i] = (byte) getSumForModTarget("Ability", ABILITYNAMES[i]);
		}
		return abilitiesMods;
	}

	/**
	 * Unlike abilities, a failed lookup has no fallback names, so the result is then an empty
	 * array.
	 */
	public byte[] getSaveMods() {
		String[] SAVE_NAMES = new String[0];
		try {
			SAVE_NAMES = (String[]) Rules.getInstance().getFieldValue("Rules.Save.NAMES");
		} catch (Exception e) {
			SAVE_NAMES = new String[0];
		}
		byte[] abilitiesMods = new byte[SAVE_NAMES.length];
		for (int i = 0; i < SAVE_NAMES.length; i++) {
			abilitiesMods[i] = (byte) getSumForModTarget("Saving Throw", SAVE_NAMES[i]);
		}
		return abilitiesMods;
	}

	/**
	 * Targets are the members of the "AC" group in the order Rules lists them.
	 */
	public byte[] getACMods() {
		String[] AC_NAMES = new String[0];
		useMaxDex = true;
		try {
			AC_NAMES = ((List<String>) Rules.getInstance().invokeMethod("Rules.ModifyGroupsAndTargets.getGroup", "AC")).toArray(new String[0]);
		} catch (Exception e) {
			AC_NAMES = new String[0];
			useMaxDex = true;
		}
		byte[] acMods = new byte[AC_NAMES.length];
		for (int i = 0; i < AC_NAMES.length; i++) {
			acMods[i] = (byte) getSumForModTarget("AC", AC_NAMES[i]);
		}
		return acMods;
	}

	// -1 means no max dex limit applies
	public short getMaxDex() {
		// Sums every "Max Dex" entry in the AC group, so entries of 2 and 3 give 5; a total of 0
		// or below, including when there are no entries, yields -1.
		short maxDex = (short) getSumForModTarget("AC", "Max Dex");
		if (maxDex > 0) {
			return (short) getSumForModTarget("AC", "Max Dex");
		} else {
			return -1;
		}
	}

	public boolean getUseMaxDex() {
		return useMaxDex;
	}

	@Deprecated
	public List<String> getStatuses() {
		return statuses;
	}

	@Deprecated
	public void setStatuses(List<String> statuses) {
		this.statuses = statuses;
	}

	/**
	 * Keeps the list free of duplicates by equals; removeStatus drops only the first match.
	 */
	public void addStatus(String statuse) {
		if (!statuses.contains(statuse)) {
			statuses.add(statuse);
		}
	}

	public void removeStatus(String status) {
		statuses.remove(status);
	}

	/**
	 * Returns a fresh set, so changes to it do not touch the stored list.
	 */
	public Set<String> getUniqueStatuses() {
		return new HashSet<>(statuses);
	}

	/**
	 * clearKeepStatus below differs only in leaving the statuses in place.
	 */
	public void clear() {
		effectsImpactedDeltaPerRound.clear();
		statuses.clear();
	}

	public void clearKeepStatus() {
		effectsImpactedDeltaPerRound.clear();
	}

	/**
	 * Returns the live inner map, or null when the group has no entries; edits to it change later
	 * sums.
	 */
	public Map<String, Map<String, Integer>> getGroup(String group) {
		return effectsImpactedDeltaPerRound.get(group);
	}

	/**
	 * A missing group or target gives 0; otherwise every per-source value is added, so values 2,
	 * -1 and 4 give 5.
	 */
	public int getSumForModTarget(String group, String modifyTarget) {
		int sum = 0;
		if (effectsImpactedDeltaPerRound.containsKey(group)) {
			Map<String, Map<String, Integer>> map = effectsImpactedDeltaPerRound.get(group);
			if (map.containsKey(modifyTarget)) {
				for (Integer val : map.get(modifyTarget).values()) {
					sum += val;
				}
			}
		}
		return sum;
	}

	public void clearModTarget(String group, String modifyTarget) {
		if (effectsImpactedDeltaPerRound.containsKey(group)) {
			Map<String, Map<String, Integer>> groupMap = effectsImpactedDeltaPerRound.get(group);
			// The values are zeroed in place and the same inner map is put back, so the target's
			// source keys stay listed while later sums return 0.
			if (groupMap.containsKey(modifyTarget)) {
				// select all the entries for modify target
				Map<String, Integer> thing = groupMap.get(modifyTarget);
				// set every entry's value to zero
				for (Map.Entry<String, Integer> entry : thing.entrySet()) {
					entry.setValue(0);
				}
				// remove modify target and key
				groupMap.remove(modifyTarget);
				// re-add key
				groupMap.put(modifyTarget, thing);
			}
		}
	}
}
