package com.calsatro.d20.laf;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/**
 * Small Swing helpers.
 */
public final class SwingLibrary {

	private SwingLibrary() {
	}

	/** @return a greyed copy of the icon, as shown for a disabled control */
	public static ImageIcon disabledIcon(ImageIcon icon) {
		// A null icon gives null.
		if (null == icon)
			return null;
		return new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
	}

	/**
	 * Sleeps until at least minMillis have passed since referenceTime, so that a message shown at
	 * that time can be read. Call off the event thread.
	 */
	public static void provideMinimumPause(long referenceTime, long minMillis) {
		// For example, with minMillis 1500 and 400 ms already elapsed, this sleeps 1100 ms.
		long left = minMillis - (System.currentTimeMillis() - referenceTime);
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
