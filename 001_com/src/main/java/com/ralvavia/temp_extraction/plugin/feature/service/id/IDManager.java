package com.ralvavia.temp_extraction.plugin.feature.service.id;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Generates unique IDs.
 */
public class IDManager implements Serializable {
	private Set ids = new HashSet();

	@Deprecated
	public synchronized Set getIds() {
		return ids;
	}

	@Deprecated
	public synchronized void setIds(Set ids) {
		this.ids = ids;
	}

	/**
	 * Generates UUID and checks that it isn't already generated then adds it to the set of generated ids
	 * @return a String UUID
	 */
	public synchronized String generateID() {
		// Every id handed out stays in the set until remove is called, so the set grows with each
		// call that is never matched by a removal.
		String id = UUID.randomUUID().toString();
		if (!this.ids.contains(id)) {
			this.ids.add(id);
			return id;
		}
		// On a repeat the method calls itself and draws again, and the lock is held across the
		// retry.
		return generateID();
	}

	/**
	 * Remove UUID to allow for previously used UUID to be reused.
	 * @param id
	 * @return true if removed successfully
	 */
	public synchronized boolean remove(String id) {
		return this.ids.remove(id);
	}
}
