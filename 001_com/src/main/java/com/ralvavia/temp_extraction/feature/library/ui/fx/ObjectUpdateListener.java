package com.ralvavia.temp_extraction.feature.library.ui.fx;

/**
 * Told when an editor saved a changed object.
 */
public interface ObjectUpdateListener<T> {

	/**
	 * Gets the object the editor saved.
	 */
	void changed(T object);
}
