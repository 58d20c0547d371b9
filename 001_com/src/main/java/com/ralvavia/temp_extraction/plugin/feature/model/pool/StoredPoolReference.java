package com.ralvavia.temp_extraction.plugin.feature.model.pool;

import com.calsatro.storedobject.StoredObjectRef;

/**
 * Stores a reference to a Pool and reports the Pool's name and module, with a fallback text when
 * the Pool cannot be read.
 */
public class StoredPoolReference extends StoredObjectRef<Pool> {

	public StoredPoolReference(final Pool commonPool) {
		assignBehavior(commonPool);
	}

	@Deprecated
	public StoredPoolReference() {
	}

	public StoredPoolReference(final Pool commonPool, final boolean isEncrypted) {
		// The given flag is set before the Pool is assigned, and the Pool's own encryption flag is
		// never read.
		setEncrypted(isEncrypted);
		assignObject(commonPool);
	}

	/**
	 * @param commonPool - Pointer to a @see {@link Pool} to establish reference.
	 */
	public void assignBehavior(final Pool commonPool) {
		// The Pool is assigned first and its encryption flag is copied after; a null Pool throws
		// NullPointerException here.
		assignObject(commonPool);
		setEncrypted(commonPool.isEncrypted());
	}

	/**
	 * @return Current referenced @see {@link Pool#getName()}
	 */
	public String getName() {
		// Any failure while reading the Pool, including a null result, returns "unknown" instead
		// of throwing.
		try {
			return accessObject().getName();
		} catch (final Exception e) {
			return "unknown";
		}
	}

	/**
	 * @return Current referenced @see {@link Pool#getTemplateName()}
	 */
	public String getModule() {
		try {
			return accessObject().getTemplateName();
		} catch (final Exception e) {
			return "unknown";
		}
	}

}
