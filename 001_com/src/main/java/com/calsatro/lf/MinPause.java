package com.calsatro.lf;

/**
 * Makes a piece of work last at least a minimum time, so that a progress message can be read:
 * made before the work, concluded after it.
 */
public final class MinPause {

	private final long _minMillis;
	private final long _start;

	public MinPause(long minMillis) {
		_minMillis = minMillis;
		// The clock starts here, so the pause must be made before the work begins.
		_start = System.currentTimeMillis();
	}

	public static MinPause blink() {
		return new MinPause(150);
	}

	public static MinPause quicker() {
		return new MinPause(300);
	}

	public static MinPause quick() {
		return new MinPause(500);
	}

	public static MinPause shortSentence() {
		return new MinPause(1500);
	}

	/** Sleeps whatever is left of the minimum time. */
	public void conclude() {
		// Example: with a 500 ms minimum after 700 ms of work, left is negative and this returns
		// at once.
		long left = _minMillis - (System.currentTimeMillis() - _start);
		if (left <= 0)
			return;
		try {
			Thread.sleep(left);
		} catch (InterruptedException ie) {
			// Restores the interrupt flag so the caller still sees it.
			Thread.currentThread().interrupt();
		}
	}
}
