package com.calsatro.d20.common.creature.attack;

import com.calsatro.d20.common.creature.CreatureTemplate;

import java.io.Serializable;

/**
 * The old kind of attack (melee, range, thrown, finesse), kept to read older creatures: it names
 * the ability that modifies the attack.
 */
public interface CreatureAttackType extends Serializable {
	String declareName();

	/**
	 * Gives the modifier of that kind's ability for the given creature.
	 */
	int resolveAttackModifier(CreatureTemplate creature);
}
