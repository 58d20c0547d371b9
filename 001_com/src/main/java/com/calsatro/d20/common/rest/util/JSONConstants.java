package com.calsatro.d20.common.rest.util;

/**
 * The JSON property names the REST routes share.
 */
public final class JSONConstants {

	/**
	 * Exactly "UIN", upper case, unlike the other property names.
	 */
	public static final String UIN = "UIN";
	public static final String NAME = "name";
	public static final String TEXT = "text";

	/** What anyone may see of a creature that is not theirs. */
	public static final String[] basicCreatureInfoFields = { NAME, "imageID", "team", "size", "type" };

	private JSONConstants() {
	}
}
