// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

public class StatusEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String _text;

	public StatusEvent(Object browser, String text) {
		super(browser);
		_text = text;
	}

	public String getText() {
		return _text;
	}
}
