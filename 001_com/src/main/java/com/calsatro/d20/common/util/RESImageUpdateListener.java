package com.calsatro.d20.common.util;

/**
 * Told (on the event thread) when an image arrived from the RES, so it can repaint.
 */
public interface RESImageUpdateListener
{
	/**
	 * Runs on the event thread, so Swing components may be touched here directly.
	 */
	void recognizeUpdatedImage();
}
