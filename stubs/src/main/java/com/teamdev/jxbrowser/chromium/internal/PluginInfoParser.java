// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.PluginInfo;

/** Reads a plugin as the native process describes it: "name|path|version|description|mime types". */
public final class PluginInfoParser {
	private PluginInfoParser() {
	}

	/** Null when the text has fewer than five parts. */
	public static PluginInfo parsePluginInfo(String text) {
		String[] parts = text.split("\\|", -1);
		if (parts.length < 5) {
			return null;
		}
		return new PluginInfo(parts[0], parts[1], parts[2], parts[3], parts[4]);
	}
}
