// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** How a page is saved, by the native process's numbers. */
public enum SavePageType {
	ONLY_HTML(0), COMPLETE_HTML(1), MHTML(2);

	private final int _value;

	SavePageType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
