package com.ralvavia.temp_extraction.feature.library.ui.fx;

import javafx.scene.Parent;

/**
 * A library console whose scene content can be swapped for an editor for a while, and whose
 * table can be blocked while work runs.
 */
public interface FxReplaceableSceneParent {

	/**
	 * Shows the given content in place of the console's own until restoreParent.
	 */
	void setTempParent(Parent parent);

	void restoreParent();

	/**
	 * Blocks the console's table; removeBlocking lifts it.
	 */
	void addBlocking();

	void removeBlocking();
}
