/*
 * Bow attack style: it reports the name "bow" and a damage multiplier of 1.5, and scores power
 * attack the same way as the two-handed style.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackStyle_Bow extends CreatureAttackStyle {
	private static final long serialVersionUID = 2014479925022776426L;

	private static final org.apache.log4j.Logger lg = org.apache.log4j.Logger.getLogger(CreatureAttackStyle_Bow.class);

	@Override
	public String declareName() {
		return "bow";
	}

	@Override
	public float declareDamageMultiplier() {
		return 1.5f;
	}

	/**
	 * ThreeFive returns twice the power-attack value, so 2 gives 4. Pathfinder uses the creature's
	 * resolved BAB with factor 3 and ignores the passed value. NA yields 0, and so does any other
	 * mode, after logging an error.
	 */
	@Override
	public int resolvePowerAttackDamage(AbstractApp app, CreatureTemplate ctr, int powerAttack) {
		Rules.PowerAttack mode = app.getAdditionalRules().getPowerAttack();
		switch(mode) {
			case ThreeFive:
				return powerAttack*2;
			case Pathfinder:
				return resolvePathfinderPowerAttackDamage(ctr.getClasses().resolveBAB(app, ctr), 3);
			case NA:
				return 0;
			default:
				lg.error("Unsupported power attack: "+mode);
				return 0;
		}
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
