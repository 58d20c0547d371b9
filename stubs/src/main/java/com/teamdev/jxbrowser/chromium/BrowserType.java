// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** How a browser shows its content: in a native window of its own (heavyweight) or drawn into a Java component. */
public enum BrowserType {
	HEAVYWEIGHT, LIGHTWEIGHT;

	/** The stand-in has no native windows, so browsers are lightweight unless asked otherwise. */
	public static BrowserType getDefault() {
		return LIGHTWEIGHT;
	}
}
