// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

public class PrintJobEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final boolean _success;

	public PrintJobEvent(Object browser, boolean success) {
		super(browser);
		_success = success;
	}

	public boolean isSuccess() {
		return _success;
	}
}
