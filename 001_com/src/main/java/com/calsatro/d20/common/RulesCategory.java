package com.calsatro.d20.common;

/**
 * The kinds of rules entries a rules reference (add-on) can list.
 */
public enum RulesCategory {
	/**
	 * Renaming a constant changes what valueOf accepts and what name() returns.
	 */
	Skills, Spells, Traits, Classes
}
