package com.ralvavia.plugin.api.rules;

/**
 * A game system add-on: its name, and the class holding its rules that Rules reads.
 */
public interface RulesPlugin {

	String getGameSystemName();

	Class getRulesClass();
}
