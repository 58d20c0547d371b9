package com.calsatro.d20.dm.handout;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.dm.DM;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Which handout (by stored ID) the Judge shared with which Players (by user name). It is kept in
 * the campaign's game folder between sessions.
 */
public final class HandoutMemory implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String FILENAME = "handouts.dat";

	/**
	 * Keyed by the handout's stored ID. After unshare, an ID may be left with an empty set.
	 */
	private final HashMap<Short, HashSet<String>> _sharedWith = new HashMap<Short, HashSet<String>>();

	/**
	 * A missing or unreadable file gives an empty memory.
	 */
	public static HandoutMemory read(DM dm) {
		File file = resolveFile(dm);
		// A missing file is not an error. A file that cannot be read is logged and an empty memory
		// is used instead.
		if (file.isFile())
			try {
				return (HandoutMemory) FileLibrary.readObjectFromFile(file);
			} catch (Exception e) {
				LoggingManager.warn(HandoutMemory.class, "Failed to read: " + file.getAbsolutePath(), e);
			}
		return new HandoutMemory();
	}

	/**
	 * Failures are only logged and the caller is not told. Being synchronized, the write cannot
	 * overlap a change made through the other methods.
	 */
	public synchronized void write(DM dm) {
		File file = resolveFile(dm);
		try {
			// Makes sure the folder exists before writing, since the campaign's game folder may
			// not have one yet.
			FileLibrary.ensurePathExists(file);
			FileLibrary.writeObjectToFile(this, file);
		} catch (Exception e) {
			LoggingManager.warn(HandoutMemory.class, "Failed to write: " + file.getAbsolutePath(), e);
		}
	}

	private static File resolveFile(DM dm) {
		return new File(dm.accessCampaignConcrete().getGameFolder(), FILENAME);
	}

	public synchronized boolean isSharedWith(short handoutID, String username) {
		Set<String> usernames = _sharedWith.get(handoutID);
		return null != usernames && usernames.contains(username);
	}

	public synchronized void share(short handoutID, String username) {
		HashSet<String> usernames = _sharedWith.get(handoutID);
		// The set for a handout is created on its first share.
		if (null == usernames) {
			usernames = new HashSet<String>();
			_sharedWith.put(handoutID, usernames);
		}
		usernames.add(username);
	}

	public synchronized void unshare(short handoutID, String username) {
		Set<String> usernames = _sharedWith.get(handoutID);
		if (null != usernames)
			usernames.remove(username);
	}

	/**
	 * Called when the handout is deleted from the library.
	 */
	public synchronized void forget(short handoutID) {
		_sharedWith.remove(handoutID);
	}
}
