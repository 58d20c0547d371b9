package com.calsatro.d20.common.rest.mapping;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.calsatro.d20.common.rest.exceptions.IncorrectJSONException;
import com.calsatro.d20.common.rest.mapping.mappers.api.ListMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges a list property with its JSON array: an element carrying the "hash" of an old element
 * (as the mappers write it) keeps that old element, any other is made anew by the mapper. Old
 * elements the array leaves out are dropped; the array's order is kept.
 */
public final class ListMerger {

	/**
	 * The JSON key that carries an old element's hashCode.
	 */
	public static final String HASH = "hash";

	private ListMerger() {
	}

	public static List<?> mergeList(List<?> oldList, ArrayNode data, ListMapper mapper) throws IncorrectJSONException {
		List<Object> merged = new ArrayList<Object>();
		for (JsonNode element : data) {
			Object kept = null;
			JsonNode hash = element.get(HASH);
			if (null != hash)
				for (Object old : oldList)
					if (old.hashCode() == hash.asInt())
						kept = old;
			// Two JSON elements with the same hash keep the same old object twice.
			merged.add(null != kept ? kept : mapper.mapArrayElementToObject(element));
		}
		return merged;
	}
}
