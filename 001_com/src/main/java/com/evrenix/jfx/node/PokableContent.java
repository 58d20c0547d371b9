package com.evrenix.jfx.node;

/**
 * Takes new content to show.
 */
public interface PokableContent<T> {

	/**
	 * Replaces what is shown with the given content.
	 */
	void pokeContent(T content);
}
