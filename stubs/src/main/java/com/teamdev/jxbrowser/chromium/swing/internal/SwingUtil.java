// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.swing.internal;

/** Swing helpers. */
public final class SwingUtil {
	private SwingUtil() {
	}

	/** Java 9 and later scale Swing for the screen's DPI themselves. */
	public static boolean isDpiAware() {
		return Runtime.version().feature() >= 9;
	}
}
