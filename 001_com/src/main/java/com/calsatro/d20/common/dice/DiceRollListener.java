/*
 * Callback that receives a Dice value through its single method.
 */
package com.calsatro.d20.common.dice;

public interface DiceRollListener {
	void recognizeRoll(Dice dice);
}
