// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.TerminationStatus;

import java.util.EventObject;

/** The render view of a browser was created or is gone (then with an error code and why it ended). */
public class RenderEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final int _errorCode;
	private final TerminationStatus _terminationStatus;

	public RenderEvent(Object browser) {
		this(browser, 0, null);
	}

	public RenderEvent(Object browser, int errorCode, TerminationStatus terminationStatus) {
		super(browser);
		_errorCode = errorCode;
		_terminationStatus = terminationStatus;
	}

	@Override
	public String toString() {
		return _terminationStatus == null ? "Render view created" : "Render view gone: " + _terminationStatus + " " + _errorCode;
	}
}
