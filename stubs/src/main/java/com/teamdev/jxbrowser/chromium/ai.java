// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.ipc.message.ExecuteJavaScriptMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** Decodes values the native process sends as text: script results and context menu items. */
final class ai {
	private ai() {
	}

	/** A script result as {@link ExecuteJavaScriptMessage} carries it: "" is undefined, any other text a string. */
	static Object c(String encoded) {
		return encoded == null || encoded.isEmpty() ? null : encoded;
	}

	/** The JSValue of a decoded script result in the given context (null: undefined). */
	static JSValue a(Object value, JSContext context) {
		return value == null ? JSValue.undefined() : new JSValue(value);
	}

	/** '|'-separated menu item labels. */
	static List<String> a(String menuItems) {
		List<String> items = new ArrayList<>();
		StringTokenizer st = new StringTokenizer(menuItems, "|");
		while (st.hasMoreTokens()) {
			items.add(st.nextToken());
		}
		return items;
	}
}
