/*
 * Ranged attack type: named "range", it uses the creature's Dexterity ability modifier, with the
 * DEX index fetched through Rules on each call.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackType_Range implements CreatureAttackType {

	//region [Members]=================================================================================================

	private static final long serialVersionUID = 5958484056089168021L;

	//endregion
	
	@Override
	public String declareName() {
		return "range";
	}
	
	@Override
	public int resolveAttackModifier(final CreatureTemplate creature) {
		
		try {
			// The two literals join into the single path "Rules.Ability.DEX". Any lookup failure
			// or non-Byte value is caught below, and the method returns 0.
			final byte DEX=(Byte) Rules.getInstance().getFieldValue("Rules." +
					"Ability.DEX");
			
			return creature.accessAbilityScoreMod(DEX);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
		
	}
}
