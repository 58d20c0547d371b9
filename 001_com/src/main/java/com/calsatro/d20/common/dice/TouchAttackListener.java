/*
 * Callback that receives a TouchAttack, with its name and ability id, through one method.
 */
package com.calsatro.d20.common.dice;

public interface TouchAttackListener {
	void recognizeTouchAttack(TouchAttack touchAttack);
}
