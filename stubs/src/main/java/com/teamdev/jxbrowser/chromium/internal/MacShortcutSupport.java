// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

/** Turns the macOS editing shortcuts (Cmd+C and the like) of a key press into browser commands. */
public interface MacShortcutSupport<T> {
	void handleKeyPress(T keyEvent);
}
