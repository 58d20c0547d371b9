package com.ralvavia.temp_extraction.feature.library.ui;

/**
 * Told when an object it shows (a pool, a trigger, a script...) was changed by an editor, so it
 * can refresh.
 */
public interface TableUpdateRequiredListener {

	/**
	 * Gets the changed object itself, such as the saved pool.
	 */
	void update(Object changed);
}
