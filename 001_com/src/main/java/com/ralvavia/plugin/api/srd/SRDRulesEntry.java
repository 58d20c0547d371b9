package com.ralvavia.plugin.api.srd;

import com.calsatro.d20.common.RulesCategory;

/**
 * One named rules entry (a skill, spell, trait or class) the reference lists; sorted by name.
 */
public class SRDRulesEntry implements Comparable<SRDRulesEntry> {

	private final RulesCategory _category;
	private final String _name;

	public SRDRulesEntry(RulesCategory category, String name) {
		_category = category;
		_name = name;
	}

	public RulesCategory getCategory() {
		return _category;
	}

	public String getName() {
		return _name;
	}

	@Override
	public int compareTo(SRDRulesEntry other) {
		// Names only, ignoring case; entries of different categories with the same name sort as
		// equal.
		return String.CASE_INSENSITIVE_ORDER.compare(_name, other._name);
	}

	@Override
	public String toString() {
		return _name;
	}
}
