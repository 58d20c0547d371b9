/*
 * Melee attack type: named "melee", it takes its attack modifier from the creature's Strength
 * ability modifier, refreshing the shared STR index through Rules on each call.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackType_Melee implements CreatureAttackType {
	//region [Members]=================================================================================================

	private static final long serialVersionUID = -2023153982154249391L;

	// Keeps the last resolved STR index if the rules lookup fails
	private static byte STR = 0;

	//endregion
	
	

	@Override
	public String declareName() {
		return "melee";
	}

	@Override
	public int resolveAttackModifier(final CreatureTemplate creature) {
		// Unlike the DEX-based types, a failed lookup still returns a modifier. If no lookup has
		// ever succeeded, that modifier is read with index 0.
		try {
			STR = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.STR");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return creature.accessAbilityScoreMod(STR);
	}
}
