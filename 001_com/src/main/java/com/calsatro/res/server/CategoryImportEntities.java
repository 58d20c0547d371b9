package com.calsatro.res.server;

import com.calsatro.res.UnknownEntityException;

import java.util.HashMap;
import java.util.Map;

/**
 * How the IDs of one category's imported entities map to the IDs they got in this server.
 */
public class CategoryImportEntities {
	private final String _category;
	private final Map<Short, Short> _oldToNew = new HashMap<Short, Short>();

	public CategoryImportEntities(String category) {
		_category = category;
	}

	public String getCategory() {
		return _category;
	}

	public void addMapping(short oldID, short newID) {
		// A second mapping for the same old ID replaces the first.
		_oldToNew.put(oldID, newID);
	}

	public short getNewIDFromOldID(short oldID) throws UnknownEntityException {
		// An unmapped ID throws; no default ID is given.
		Short newID = _oldToNew.get(oldID);
		if (newID == null)
			throw new UnknownEntityException("No imported entity with ID " + oldID + " in category " + _category);
		return newID;
	}
}
