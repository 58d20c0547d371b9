// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

public class TitleEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final String _title;

	public TitleEvent(Object browser, String title) {
		super(browser);
		_title = title;
	}

	public String getTitle() {
		return _title;
	}
}
