// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSContext;

import java.util.EventObject;

/** A frame's JavaScript context was created or removed. */
public class ScriptContextEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final transient JSContext _jsContext;

	public ScriptContextEvent(Browser browser, JSContext jsContext) {
		super(browser);
		_jsContext = jsContext;
	}

	public Browser getBrowser() {
		return (Browser) getSource();
	}

	public JSContext getJSContext() {
		return _jsContext;
	}
}
