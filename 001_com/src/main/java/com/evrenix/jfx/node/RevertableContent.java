package com.evrenix.jfx.node;

/**
 * Content whose edits can be undone back to what it was given.
 */
public interface RevertableContent {

	void revertContent();
}
