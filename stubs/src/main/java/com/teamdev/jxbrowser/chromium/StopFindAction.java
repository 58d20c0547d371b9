// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** What to do with the selection when a find stops, by the native process's numbers. */
public enum StopFindAction {
	CLEAR_SELECTION(0), KEEP_SELECTION(1), ACTIVATE_SELECTION(2);

	private final int _value;

	StopFindAction(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
