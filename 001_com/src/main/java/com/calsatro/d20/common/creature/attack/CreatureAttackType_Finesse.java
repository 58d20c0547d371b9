/*
 * Finesse attack type: named "finesse", it takes its attack modifier from the creature's Dexterity
 * ability modifier, with the DEX index looked up by name through Rules on each call.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackType_Finesse implements CreatureAttackType {
	//region [Members]=================================================================================================
	
	private static final long serialVersionUID = -2772534562076520915L;
	
	//endregion
	
	/**
	 * Applies DEX mod to finesse weapons.
	 */
	
	@Override
	public String declareName() {
		return "finesse";
	}

	@Override
	public int resolveAttackModifier(final CreatureTemplate creature) {
		try {
			final byte DEX=(Byte) Rules.getInstance().getFieldValue("Rules.Ability.DEX");
			
			return creature.accessAbilityScoreMod(DEX);
		} catch (Exception e) {
			// A failed reflective lookup, or a field value that is not a Byte, ends up here. The
			// stack trace is printed and the method falls through to a modifier of 0.
			e.printStackTrace();
		}
		
		return 0;
		
	}
}
