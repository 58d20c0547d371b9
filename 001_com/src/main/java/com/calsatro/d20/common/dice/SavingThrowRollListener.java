/*
 * Callback that receives a SavingThrow, with its name and modifier, through one method.
 */
package com.calsatro.d20.common.dice;

public interface SavingThrowRollListener {
	void recognizeSavingThrow(SavingThrow save);
}
