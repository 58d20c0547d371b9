/*
 * Collects the distinct entity IDs chosen for export from one category.
 */
package com.calsatro.res.server;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The IDs of one category's entities to export.
 */
public class CategoryExportEntities {
	private final String _category;
	/**
	 * Insertion-ordered and duplicate-free; getIDs hands out this live set.
	 */
	private final Set<Short> _ids = new LinkedHashSet<Short>();

	public CategoryExportEntities(String category) {
		_category = category;
	}

	public String getCategory() {
		return _category;
	}

	public void addIDs(Collection<Short> ids) {
		_ids.addAll(ids);
	}

	public Set<Short> getIDs() {
		return _ids;
	}
}
