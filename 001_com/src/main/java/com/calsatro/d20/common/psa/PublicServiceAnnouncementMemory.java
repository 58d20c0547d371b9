/*
 * Loads the set of suppressed announcements from its file once, answers lookups by key, and
 * records new suppressions in memory until save writes the whole set back.
 */
package com.calsatro.d20.common.psa;

import com.calsatro.common.FileLibrary;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.util.Properties;

/**
 * The announcements the user asked not to see again, by the checksum of their content; kept in
 * pref/psa.prp.
 */
final class PublicServiceAnnouncementMemory {
	private static final File FILE = new File("pref", "psa.prp");

	private final Properties _suppressed = new Properties();

	static PublicServiceAnnouncementMemory load() {
		PublicServiceAnnouncementMemory memory = new PublicServiceAnnouncementMemory();
		FileLibrary.loadProperties(memory._suppressed, FILE);
		return memory;
	}

	boolean isSuppressed(String md5) {
		return _suppressed.containsKey(md5);
	}

	void suppress(String md5) {
		// The stored value is the time of suppression; only the key is ever checked here.
		_suppressed.setProperty(md5, Long.toString(System.currentTimeMillis()));
	}

	void save() {
		try {
			// A save failure is only logged, so a suppression added in this run is then not kept
			// on disk.
			FileLibrary.storeProperties(_suppressed, FILE, "Suppressed announcements");
		} catch (Exception e) {
			LoggingManager.warn(PublicServiceAnnouncementMemory.class, "Failed to save " + FILE, e);
		}
	}
}
