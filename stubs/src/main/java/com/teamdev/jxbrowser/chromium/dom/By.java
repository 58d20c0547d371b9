// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.dom;

/** Selects elements of a document, here by their name attribute. */
public final class By {
	private final String _type;
	private final String _value;

	private By(String type, String value) {
		_type = type;
		_value = value;
	}

	public static By name(String name) {
		return new By("name", name);
	}

	public String getType() {
		return _type;
	}

	public String getValue() {
		return _value;
	}
}
