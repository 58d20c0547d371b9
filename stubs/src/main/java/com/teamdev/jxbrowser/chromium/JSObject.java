// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import java.util.LinkedHashMap;
import java.util.Map;

/** A JavaScript object; properties set from Java hold Java values. */
public class JSObject extends JSValue {
	private final Map<String, Object> _properties = new LinkedHashMap<>();

	JSObject() {
	}

	public boolean setProperty(String name, Object value) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("The property name cannot be null or empty.");
		}
		_properties.put(name, value);
		// Always true here, unlike JxBrowser, which sets the property on the page's object.
		return true;
	}

	@Override
	public String toString() {
		return "object " + _properties.keySet();
	}
}
