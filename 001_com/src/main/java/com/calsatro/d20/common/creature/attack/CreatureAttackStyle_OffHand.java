/*
 * Off-hand attack style: it reports the name "off-hand" and a damage multiplier of 0.5, and picks
 * power-attack damage by the mode that the app's additional rules set.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackStyle_OffHand extends CreatureAttackStyle {
	private static final long serialVersionUID = 3316471447181572133L;

	private static final org.apache.log4j.Logger lg = org.apache.log4j.Logger.getLogger(CreatureAttackStyle_OffHand.class);

	@Override
	public String declareName() {
		return "off-hand";
	}

	@Override
	public float declareDamageMultiplier() {
		return 0.5f;
	}

	/**
	 * ThreeFive returns the power-attack value unchanged, so 4 gives 4. Pathfinder ignores that
	 * value and uses the creature's resolved BAB with factor 1, the smallest factor among these
	 * styles. NA gives 0, and so does an unknown mode, after logging an error.
	 */
	@Override
	public int resolvePowerAttackDamage(AbstractApp app, CreatureTemplate ctr, int powerAttack) {
		Rules.PowerAttack mode = app.getAdditionalRules().getPowerAttack();
		switch(mode) {
			case ThreeFive:
				return powerAttack;
			case Pathfinder:
				return resolvePathfinderPowerAttackDamage(ctr.getClasses().resolveBAB(app, ctr), 1);
			case NA:
				return 0;
			default:
				lg.error("Unsupported power attack: "+mode);
				return 0;
		}
	}

	/**
	 * Logs the Pathfinder bonus for BAB 0 through 23 with factor 1, as the Pathfinder branch uses.
	 */
	public static void main(String[] arg) {
		for(int i=0;i<24;i++) {
			lg.debug("BAB "+i+" damage +"+resolvePathfinderPowerAttackDamage(i, 1));
		}
	}
}
