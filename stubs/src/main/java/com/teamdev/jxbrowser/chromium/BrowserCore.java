// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import org.apache.log4j.Logger;

/**
 * Initializes the browser core; on macOS the program calls it before the first Browser. The stand-in has no native
 * core to load: browsers reach the in-JVM stand-in process (see IPC) whether or not this was called.
 */
public final class BrowserCore {
	private static final Logger lg = Logger.getLogger(BrowserCore.class);
	private static boolean _initialized;

	private BrowserCore() {
	}

	public static synchronized void initialize() {
		if (!_initialized) {
			_initialized = true;
			lg.info("Browser core initialized (stand-in: no native Chromium core).");
		}
	}
}
