/*
 * One-handed attack style: it reports the name "1-hand" and a damage multiplier of 1, and works
 * out power-attack damage from the mode that the app's additional rules select.
 */
package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;

public class CreatureAttackStyle_1Hand extends CreatureAttackStyle {
	private static final long serialVersionUID = 5590001588251800575L;

	private static final org.apache.log4j.Logger lg = org.apache.log4j.Logger.getLogger(CreatureAttackStyle_1Hand.class);

	@Override
	public String declareName() {
		return "1-hand";
	}

	@Override
	public float declareDamageMultiplier() {
		return 1f;
	}

	/**
	 * ThreeFive passes the power-attack value through unchanged, so 3 gives 3. Pathfinder ignores
	 * that value and derives the bonus from the creature's resolved BAB with factor 2. NA gives 0,
	 * and so does an unknown mode, after logging an error.
	 */
	@Override
	public int resolvePowerAttackDamage(AbstractApp app, CreatureTemplate ctr, int powerAttack) {
		Rules.PowerAttack mode = app.getAdditionalRules().getPowerAttack();
		switch(mode) {
			case ThreeFive:
				return powerAttack;
			case Pathfinder:
				return resolvePathfinderPowerAttackDamage(ctr.getClasses().resolveBAB(app, ctr), 2);
			case NA:
				return 0;
			default:
				lg.error("Unsupported power attack: "+mode);
				return 0;
		}
	}

	/**
	 * Logs the inherited Pathfinder bonus for BAB 0 through 23, using the same factor 2 as the
	 * Pathfinder branch.
	 */
	public static void main(String[] arg) {
		for(int i=0;i<24;i++) {
			lg.debug("BAB "+i+" damage +"+resolvePathfinderPowerAttackDamage(i, 2));
		}
	}
}
