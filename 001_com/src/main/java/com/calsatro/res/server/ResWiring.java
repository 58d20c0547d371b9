package com.calsatro.res.server;

import java.util.HashMap;

/**
 * What an import did, per category name: how the imported entities' IDs map to the IDs they got
 * here.
 */
public class ResWiring extends HashMap<String, CategoryImportEntities> {
	/**
	 * HashMap is Serializable, so this subclass declares its own version id.
	 */
	private static final long serialVersionUID = 1L;
}
