/*
 * Keeps the launcher's settings in one properties object that read loads from disk. Setters change
 * only that in-memory copy, which reaches disk only when write is called.
 */
package com.calsatro.d20.common.live;

import com.calsatro.common.FileLibrary;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.util.Properties;

/**
 * The launcher's own settings, kept in pref/live.prp.
 */
public final class LivePreferences {
	private static final String KEY_SHOW_UPDATE_NOTIFICATION = "showUpdateNotification";

	private final Properties _props = new Properties();

	static File defineFile() {
		// A relative path, resolved against the working directory.
		return new File("pref", "live.prp");
	}

	static LivePreferences read() {
		LivePreferences prefs = new LivePreferences();
		FileLibrary.loadProperties(prefs._props, defineFile());
		return prefs;
	}

	void write() {
		try {
			FileLibrary.storeProperties(_props, defineFile(), "Launcher preferences");
		} catch (Exception e) {
			// A failed write is logged, and the in-memory value stays as set.
			LoggingManager.warn(LivePreferences.class, "Failed to write launcher preferences", e);
		}
	}

	public boolean isShowUpdateNotification() {
		// A missing key reads as true; any value other than "true" (in any case) reads as false.
		return Boolean.parseBoolean(_props.getProperty(KEY_SHOW_UPDATE_NOTIFICATION, Boolean.TRUE.toString()));
	}

	public void setShowUpdateNotification(boolean show) {
		_props.setProperty(KEY_SHOW_UPDATE_NOTIFICATION, Boolean.toString(show));
	}
}
