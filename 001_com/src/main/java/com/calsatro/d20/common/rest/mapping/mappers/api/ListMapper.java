package com.calsatro.d20.common.rest.mapping.mappers.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.calsatro.d20.common.rest.exceptions.IncorrectJSONException;

/**
 * Makes a new list element of a creature property from its JSON array element.
 */
public interface ListMapper {

	/**
	 * Called only for array elements that match no old element by hash; bad JSON is reported as
	 * IncorrectJSONException.
	 */
	Object mapArrayElementToObject(JsonNode node) throws IncorrectJSONException;
}
