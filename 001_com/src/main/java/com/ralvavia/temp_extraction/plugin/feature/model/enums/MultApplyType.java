package com.ralvavia.temp_extraction.plugin.feature.model.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * How a multiple effect applies its multiplier: repeated as clones of the effect, or multiplied
 * into its value (the script's MULT token).
 */
public enum MultApplyType {
	Multiply("Multiply"),
	Repeat("Repeat");

	MultApplyType(String name) {
		this.name = name;
	}

	public static List<String> listValues() {
		List<String> vals = new ArrayList<>();
		for (MultApplyType type : MultApplyType.values()) {
			// Labels come in declaration order.
			vals.add(type.getName());
		}
		return vals;
	}

	/**
	 * Exact label match; an unknown or null name yields null.
	 */
	public static MultApplyType getEnum(String name) {
		for (MultApplyType type : MultApplyType.values()) {
			// Case-sensitive: "multiply" matches nothing.
			if (type.getName().equals(name)) {
				return type;
			}
		}
		// Callers must handle null.
		return null;
	}

	private String name;

	public String getName() {
		return name;
	}
}
