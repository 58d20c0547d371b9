package com.calsatro.res.server;

import java.util.HashMap;

/**
 * The entities to export, per category name.
 */
public class ResExportables extends HashMap<String, CategoryExportEntities> {
	/**
	 * HashMap is Serializable, so this subclass declares its own version id.
	 */
	private static final long serialVersionUID = 1L;
}
