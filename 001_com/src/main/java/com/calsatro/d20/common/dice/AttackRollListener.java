/*
 * Callback that receives a DeclaredCreatureAttack through its single method.
 */
package com.calsatro.d20.common.dice;

import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;

public interface AttackRollListener {
	void recognizeAttack(DeclaredCreatureAttack attack);
}
