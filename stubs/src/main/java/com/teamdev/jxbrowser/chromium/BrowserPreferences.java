// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A browser's web preferences, and the Chromium switches given to the browser process when it starts. */
public class BrowserPreferences {
	private static final List<String> _chromiumSwitches = new ArrayList<>();

	/** Takes effect for browser processes started after the call. */
	public static synchronized void setChromiumSwitches(String... switches) {
		_chromiumSwitches.clear();
		_chromiumSwitches.addAll(Arrays.asList(switches));
	}

	public static synchronized List<String> getChromiumSwitches() {
		return new ArrayList<>(_chromiumSwitches);
	}
}
