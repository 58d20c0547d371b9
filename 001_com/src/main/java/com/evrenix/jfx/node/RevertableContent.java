package com.evrenix.jfx.node;

import javafx.scene.Node;

/**
 * Content whose edits can be undone back to what it was given, and whose node can be swapped.
 */
public interface RevertableContent extends PokableContent<Node> {

	/**
	 * Drops edits and shows again the content it was given.
	 */
	void revertContent();
}
