package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.creature.SpecialAbilityInProgress;

/**
 * Carries out what is done to a creature's special abilities: the Judge applies it, a Player
 * asks the Judge.
 */
public interface SpecialAbilityAgent
{
	void addSpecialAbility(long ctrUIN, SpecialAbility ability);

	void deleteSpecialAbility(long ctrUIN, String name);

	/**
	 * fromName is the ability's current name, so the replacement may carry a different name.
	 */
	void modifySpecialAbility(long ctrUIN, String fromName, SpecialAbility ability);

	void useSpecialAbility(SpecialAbilityInProgress inProgress);
}
