package com.calsatro.d20.common.rest.util;

import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each creature last changed, by UIN, so the browser pages can ask whether to reload one.
 */
public final class CreatureChangesStorage {

	/**
	 * A single store for the whole program.
	 */
	private static final CreatureChangesStorage INSTANCE = new CreatureChangesStorage();

	/** A creature that never changed reads as changed at the start of time. */
	private static final Timestamp NEVER = new Timestamp(0);

	/**
	 * A concurrent map, because modifications are logged on the Swing event thread while other
	 * threads may read.
	 */
	private final Map<Long, Timestamp> _modifications = new ConcurrentHashMap<Long, Timestamp>();

	private CreatureChangesStorage() {
	}

	public static CreatureChangesStorage getInstance() {
		return INSTANCE;
	}

	public void logModification(long UIN) {
		// Keeps only the latest change per UIN; an earlier time is overwritten.
		_modifications.put(UIN, new Timestamp(System.currentTimeMillis()));
	}

	public Timestamp getLastModificationTime(Long UIN) {
		return _modifications.getOrDefault(UIN, NEVER);
	}
}
