// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.logging;

import java.text.MessageFormat;

/** The library's logger, written to log4j under the "com.teamdev.jxbrowser" category; messages use MessageFormat patterns. */
public final class Logger {
	private static final org.apache.log4j.Logger lg = org.apache.log4j.Logger.getLogger("com.teamdev.jxbrowser");

	private Logger() {
	}

	public static boolean isInfoEnabled() {
		return lg.isInfoEnabled();
	}

	public static void info(String pattern, Object... args) {
		if (lg.isInfoEnabled()) {
			lg.info(MessageFormat.format(pattern, args));
		}
	}

	public static void warn(String pattern, Object... args) {
		lg.warn(MessageFormat.format(pattern, args));
	}
}
