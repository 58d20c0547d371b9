// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** The kind of media under the mouse when a context menu opens, by the native process's numbers. */
public enum MediaType {
	TYPE_NONE, TYPE_IMAGE, TYPE_VIDEO, TYPE_AUDIO, TYPE_CANVAS, TYPE_FILE, TYPE_PLUGIN;

	public static MediaType valueOf(int value) {
		return value >= 0 && value < values().length ? values()[value] : TYPE_NONE;
	}
}
