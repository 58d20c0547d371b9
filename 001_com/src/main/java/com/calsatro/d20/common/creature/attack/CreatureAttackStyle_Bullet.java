/*
 * Bullet attack style: it reports the name "bullet" and a damage multiplier of 1.5, and it adds no
 * power-attack damage under any rules mode.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackStyle_Bullet extends CreatureAttackStyle {
	private static final long serialVersionUID = 375115295940167680L;

	private static final org.apache.log4j.Logger lg = org.apache.log4j.Logger.getLogger(CreatureAttackStyle_Bullet.class);

	@Override
	public String declareName() {
		return "bullet";
	}

	@Override
	public float declareDamageMultiplier() {
		return 1.5f;
	}

	/**
	 * The app, creature and power-attack value are all ignored, so the result is 0 for every
	 * input.
	 */
	@Override
	public int resolvePowerAttackDamage(AbstractApp app, CreatureTemplate ctr, int powerAttack) {
		return 0;
	}

	/**
	 * Logs the inherited Pathfinder bonus with factor 3 for BAB 0 through 23.
	 */
	public static void main(String[] arg) {
		for(int i=0;i<24;i++) {
			lg.debug("BAB "+i+" damage +"+resolvePathfinderPowerAttackDamage(i, 3));
		}
	}
}
