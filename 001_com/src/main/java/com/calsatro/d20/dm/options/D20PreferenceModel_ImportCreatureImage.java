package com.calsatro.d20.dm.options;

import java.io.Serializable;

/**
 * Stored under the Judge's preferences for importing creature images; it carries no setting of
 * its own yet.
 */
public final class D20PreferenceModel_ImportCreatureImage implements Serializable {
	/**
	 * The fixed serial ID keeps stored preferences readable if fields are added later.
	 */
	private static final long serialVersionUID = 1L;
}
