/*
 * Ray attack style: it reports the name "ray" and a damage multiplier of 1.5, and it never adds
 * power-attack damage, whatever the rules mode.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackStyle_Ray extends CreatureAttackStyle {
	private static final long serialVersionUID = -5539971825698497853L;

	private static final org.apache.log4j.Logger lg = org.apache.log4j.Logger.getLogger(CreatureAttackStyle_Ray.class);

	@Override
	public String declareName() {
		return "ray";
	}

	@Override
	public float declareDamageMultiplier() {
		return 1.5f;
	}

	/**
	 * All three arguments go unused, and the bonus is always 0.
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
