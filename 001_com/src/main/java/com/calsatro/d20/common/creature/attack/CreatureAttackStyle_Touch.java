/*
 * Touch attack style: it reports the name "touch" and a damage multiplier of 1.5, and it
 * contributes no power-attack damage in any mode.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackStyle_Touch extends CreatureAttackStyle {
	private static final long serialVersionUID = 5034300499762446838L;
	
	private static final org.apache.log4j.Logger lg = org.apache.log4j.Logger.getLogger(CreatureAttackStyle_Ray.class);
	
	@Override
	public String declareName() {
		return "touch";
	}
	
	@Override
	public float declareDamageMultiplier() {
		return 1.5f;
	}

	/**
	 * The method returns 0 without consulting the app, the creature or the power-attack amount.
	 */
	@Override
	public int resolvePowerAttackDamage(AbstractApp app, CreatureTemplate ctr, int powerAttack) {
		return 0;
	}


	/**
	 * Logs factor-3 Pathfinder bonuses for BAB 0 through 23.
	 */
	public static void main(String[] arg) {
		for(int i=0;i<24;i++) {
			lg.debug("BAB "+i+" damage +"+resolvePathfinderPowerAttackDamage(i, 3));
		}
	}
}
