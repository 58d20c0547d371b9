package com.calsatro.d20.common.rest.mapping.mappers.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.rest.exceptions.IncorrectJSONException;

/**
 * Maps one creature property, which the plain field mapping can't, to and from JSON.
 */
public interface Mapper {

	/**
	 * The JSON property name; a creature field with the same name is then written and read only
	 * through this mapper.
	 */
	String getPropertyName();

	JsonNode toJSON(CreatureTemplate creatureTemplate);

	/**
	 * Replaces the creature's property with what data describes.
	 */
	void updateObjectWithJSON(CreatureTemplate template, JsonNode data) throws IncorrectJSONException;
}
