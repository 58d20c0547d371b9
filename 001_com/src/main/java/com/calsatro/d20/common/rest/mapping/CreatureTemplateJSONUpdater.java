/*
 * Applies a JSON object onto an existing creature, one property at a time in the order they
 * appear. A property goes to the mapper of that name if one exists, and otherwise to the matching
 * @D20Field field, whose value Jackson converts to the field's declared generic type. Any other
 * property name is rejected.
 */
package com.calsatro.d20.common.rest.mapping;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.rest.exceptions.IncorrectJSONException;
import com.calsatro.d20.common.rest.mapping.mappers.api.Mapper;
import com.calsatro.d20.common.rest.mapping.mappers.api.RequiresApp;
import com.calsatro.d20.common.rest.util.JSONConstants;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Updates a creature from JSON written the way CreatureTemplateToJSONConverter writes it: each
 * property given replaces the creature's; the others are kept.
 */
@Component
public class CreatureTemplateJSONUpdater implements RequiresApp {

	private final ObjectMapper _objectMapper = new ObjectMapper();
	private final Map<String, Mapper> _mappers = CreatureTemplateToJSONConverter.buildMappers();

	@Override
	public void setAbstractApp(AbstractApp abstractApp) {
		// Mappers that need the app receive it here, and this has to happen before update uses
		// them.
		CreatureTemplateToJSONConverter.handAppTo(_mappers, abstractApp);
	}

	public void update(CreatureTemplate template, JsonNode root) throws IncorrectJSONException {
		if (null == root || !root.isObject())
			throw new IncorrectJSONException("A creature must be a JSON object");

		Map<String, Field> fields = CreatureTemplateToJSONConverter.d20Fields();
		for (Iterator<Map.Entry<String, JsonNode>> i = root.fields(); i.hasNext();) {
			Map.Entry<String, JsonNode> entry = i.next();
			String property = entry.getKey();
			// The UIN only identifies the creature and is never written onto it.
			if (JSONConstants.UIN.equals(property))
				continue;

			Mapper mapper = _mappers.get(property);
			if (null != mapper) {
				mapper.updateObjectWithJSON(template, entry.getValue());
				continue;
			}
			Field field = fields.get(property);
			// Throwing stops the update partway, and properties that came earlier in the object
			// have already been applied.
			if (null == field)
				throw new IncorrectJSONException("Unknown creature property: " + property);
			try {
				// For a List<String> field, for example, the JSON array becomes a list of strings;
				// if convertValue cannot fit the value to the type, it throws
				// IllegalArgumentException, which is reported as a bad request.
				Object value = _objectMapper.convertValue(entry.getValue(), _objectMapper.constructType(field.getGenericType()));
				field.set(template, value);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				throw new IncorrectJSONException("Wrong value for " + property + ": " + e.getMessage());
			}
		}
	}
}
