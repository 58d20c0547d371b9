/*
 * Thrown attack type: named "thrown", it bases the attack modifier on the creature's Dexterity
 * modifier, reading the DEX index through Rules on each call.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackType_Thrown implements CreatureAttackType {
	//region [Members]=================================================================================================
	
	private static final long serialVersionUID = 4258418016438796965L;
	
	//endregion
	
	
	@Override
	public String declareName() {
		return "thrown";
	}
	
	
	/**
	 * Throwing weapons use the DEX bonus.
	 */
	@Override
	public int resolveAttackModifier(final CreatureTemplate creature) {

		try {
			final byte DEX=(Byte) Rules.getInstance().getFieldValue("Rules.Ability.DEX");
			
			return creature.accessAbilityScoreMod(DEX);
		} catch (Exception e) {
			// Any failure to read or cast the index prints the trace, and the method yields 0
			// instead of throwing.
			e.printStackTrace();
		}
		
		return 0;
		
	}
}
