package com.evrenix.jfx.thread;

/**
 * Measures the time since it was made.
 */
public final class ElapsedTime {

	private final long _start = System.nanoTime();

	public long peekElapsedMillis() {
		// nanoTime does not jump with the wall clock; division truncates, so 1.9 ms reads 1.
		return (System.nanoTime() - _start) / 1_000_000L;
	}

	/** @return the prefix followed by the elapsed time, e.g. "publicizeMap in: 12 ms" */
	public String formatElapsedMessage(String prefix) {
		return prefix + peekElapsedMillis() + " ms";
	}
}
