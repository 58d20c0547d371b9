package com.ralvavia.temp_extraction.feature.library.ui.fx.workflows.node.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data behind one node of a flow diagram: the node type's name (which picks its skin and
 * becomes the node's title) and the node's values by key.
 */
public class NodeDataModel {

	private final String name;
	/**
	 * Keeps keys in the order they were first added; replacing a value keeps its place.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	public NodeDataModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets (or replaces) the value under the key.
	 */
	public void addPair(String key, Object value) {
		values.put(key, value);
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * The value as text, null when there is none.
	 */
	public String getValueAsString(String key) {
		Object value = values.get(key);
		// A stored null and a missing key both give null.
		return value == null ? null : value.toString();
	}

	@Override
	public String toString() {
		// Only the type name.
		return name;
	}
}
