/*
 * Callback that receives each AbilityRoll through its single method.
 */
package com.calsatro.d20.common.dice;

public interface AbilityRollListener {
	void recognizeAbilityRoll(AbilityRoll roll);
}
