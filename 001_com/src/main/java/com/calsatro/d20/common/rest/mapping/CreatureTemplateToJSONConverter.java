/*
 * Builds the JSON view of a creature and holds the helpers that CreatureTemplateJSONUpdater
 * reuses, so reading and writing agree on property names. toJSON writes the UIN first, then the
 * plain fields found by reflection and converted by Jackson, then the property of each mapper. An
 * optional list of names limits which fields and mapper properties are written.
 */
package com.calsatro.d20.common.rest.mapping;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.rest.exceptions.CreatureNotFoundException;
import com.calsatro.d20.common.rest.mapping.annotations.D20Field;
import com.calsatro.d20.common.rest.mapping.mappers.api.Mapper;
import com.calsatro.d20.common.rest.mapping.mappers.api.RequiresApp;
import com.calsatro.d20.common.rest.mapping.mappers.impl.AbilitiesMapper;
import com.calsatro.d20.common.rest.mapping.mappers.impl.ClassesMapper;
import com.calsatro.d20.common.rest.util.JSONConstants;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Writes a creature as JSON: its UIN, each @D20Field field under its name without the leading
 * underscore, and the properties the mappers write (which take the place of a field of the same
 * name).
 */
@Component
public class CreatureTemplateToJSONConverter implements RequiresApp {
	private static final Logger lg = Logger.getLogger(CreatureTemplateToJSONConverter.class);

	/**
	 * With FAIL_ON_EMPTY_BEANS turned off, a field value whose type exposes no properties is
	 * written as {} instead of causing an error.
	 */
	private final ObjectMapper _objectMapper = new ObjectMapper().configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
	private final Map<String, Mapper> _mappers = buildMappers();

	/**
	 * The map is keyed by property name and keeps insertion order, so the mappers write in this
	 * order; if two mappers had the same name, the later one would win.
	 */
	static Map<String, Mapper> buildMappers() {
		Map<String, Mapper> mappers = new LinkedHashMap<String, Mapper>();
		for (Mapper mapper : new Mapper[] { new AbilitiesMapper(), new ClassesMapper() })
			mappers.put(mapper.getPropertyName(), mapper);
		return mappers;
	}

	/**
	 * The creature's @D20Field fields by property name.
	 */
	static Map<String, Field> d20Fields() {
		Map<String, Field> fields = new LinkedHashMap<String, Field>();
		// getDeclaredFields sees only CreatureTemplate's own fields, not inherited ones, and the
		// scan is repeated on every call.
		for (Field field : CreatureTemplate.class.getDeclaredFields()) {
			if (field.isAnnotationPresent(D20Field.class)) {
				field.setAccessible(true);
				// For example, "_name" becomes "name", while a field without a leading underscore
				// keeps its name.
				fields.put(field.getName().startsWith("_") ? field.getName().substring(1) : field.getName(), field);
			}
		}
		return fields;
	}

	/**
	 * Only mappers that implement RequiresApp receive the app.
	 */
	static void handAppTo(Map<String, Mapper> mappers, AbstractApp abstractApp) {
		for (Mapper mapper : mappers.values())
			if (mapper instanceof RequiresApp)
				((RequiresApp) mapper).setAbstractApp(abstractApp);
	}

	@Override
	public void setAbstractApp(AbstractApp abstractApp) {
		handAppTo(_mappers, abstractApp);
	}

	public JsonNode toJSON(CreatureTemplate template, Long UIN) throws CreatureNotFoundException {
		return toJSON(template, UIN, null);
	}

	/**
	 * @param properties the properties to write, or null for all
	 */
	public JsonNode toJSON(CreatureTemplate template, Long UIN, String[] properties) throws CreatureNotFoundException {
		// A null template means the UIN matched no creature, which the exception reports as not
		// found.
		if (null == template)
			throw new CreatureNotFoundException("No creature with UIN " + UIN);

		ObjectNode node = _objectMapper.createObjectNode();
		// The UIN is always written, even when the properties filter leaves it out.
		node.put(JSONConstants.UIN, UIN);
		for (Map.Entry<String, Field> entry : d20Fields().entrySet()) {
			String property = entry.getKey();
			// A field that shares its name with a mapper is skipped here, because the mapper
			// writes it below.
			if (_mappers.containsKey(property) || !isWanted(property, properties))
				continue;
			try {
				node.set(property, _objectMapper.valueToTree(entry.getValue().get(template)));
			} catch (Exception e) {
				// A value Jackson can't write (e.g. one that refers back to the creature) is left out.
				lg.warn("Creature property left out of the JSON: " + property + " (" + e.getMessage() + ")");
			}
		}
		// The mappers run after the fields, so their properties come last in the JSON object.
		for (Mapper mapper : _mappers.values())
			if (isWanted(mapper.getPropertyName(), properties))
				node.set(mapper.getPropertyName(), mapper.toJSON(template));
		return node;
	}

	private static boolean isWanted(String property, String[] properties) {
		return null == properties || Arrays.asList(properties).contains(property);
	}
}
