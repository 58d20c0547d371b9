/*
 * Crossbow attack style: it reports the name "crossbow" and a damage multiplier of 1.5, and it
 * never grants power-attack damage.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackStyle_Crossbow extends CreatureAttackStyle {
	private static final long serialVersionUID = -6717762408201389368L;

	private static final org.apache.log4j.Logger lg = org.apache.log4j.Logger.getLogger(CreatureAttackStyle_Crossbow.class);

	@Override
	public String declareName() {
		return "crossbow";
	}

	@Override
	public float declareDamageMultiplier() {
		return 1.5f;
	}

	/**
	 * The method returns 0 without reading the rules mode, the creature or the requested
	 * power-attack value.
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
