package com.calsatro.d20.common.map.template;

/**
 * What the template tools may do to the templates on the map shown; the Judge acts on the map
 * itself, a Player asks the Judge. A silent change touches only the map shown here.
 */
public interface MapTemplateCommands {
	void createTemplate(MapTemplate template);

	/**
	 * With silent true, the change touches only the map shown here.
	 */
	void createTemplate(MapTemplate template, boolean silent);

	void deleteTemplate(MapTemplate template);

	void deleteTemplate(String id);

	void deleteTemplate(String id, boolean silent);

	boolean isActionable(MapTemplate template);
}
