package com.ralvavia.plugin.api;

import com.calsatro.d20.common.creature.CreatureTemplate;

import java.util.List;

/**
 * A creature importer, listed by its toString in the Judge's import dialog. It asks the user for
 * its input itself, and returns the creatures it made; what it skipped goes to the log.
 */
public interface ImportCreaturePlugin {

	/**
	 * Skipped input goes into the log, not into the returned list.
	 */
	List<CreatureTemplate> importCreatures(ImageImportService svc, ImportMessageLog log) throws Exception;
}
