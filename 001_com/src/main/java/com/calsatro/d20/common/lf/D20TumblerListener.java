package com.calsatro.d20.common.lf;

/**
 * Told of each step of a D20Tumbler: +magnitude up, -magnitude down.
 */
public interface D20TumblerListener {

	/**
	 * Called once per click or doClick; the sign gives the direction.
	 */
	void recognizeTumblerDelta(int delta);
}
