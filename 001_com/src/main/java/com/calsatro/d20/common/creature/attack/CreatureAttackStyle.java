package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;

import java.io.Serializable;

/**
 * How an attack is made (one hand, two hands, off hand, bow...): it scales the ability bonus to
 * damage and the extra damage of power attack. Styles are equal when of the same kind.
 */
public abstract class CreatureAttackStyle implements Serializable {
	private static final long serialVersionUID = -1181526770751416302L;

	public abstract String declareName();

	/**
	 * The factor on the ability bonus to damage (1.5 for two hands, 0.5 off hand).
	 */
	public abstract float declareDamageMultiplier();

	public abstract int resolvePowerAttackDamage(AbstractApp app, CreatureTemplate ctr, int powerAttack);

	/**
	 * Pathfinder power attack: from base attack bonus +1 on, the damage bonus is one step at first
	 * and one more for every 4 points of base attack bonus; a step is worth the factor (2 for one
	 * hand, 3 for two, 1 off hand). E.g. BAB 8, one hand: 3 steps, +6.
	 */
	public static int resolvePathfinderPowerAttackDamage(int bab, int factor) {
		// A base attack bonus of zero or below gives no bonus.
		if (bab < 1)
			return 0;
		// Integer division: BAB 1 to 3 gives one step, 4 to 7 two steps, 8 to 11 three.
		return (1 + bab / 4) * factor;
	}

	@Override
	public boolean equals(Object o) {
		// The same class means equal, whatever state a subclass holds; hashCode also goes by
		// class.
		return null != o && o.getClass() == getClass();
	}

	@Override
	public int hashCode() {
		return getClass().getName().hashCode();
	}

	@Override
	public String toString() {
		return declareName();
	}
}
