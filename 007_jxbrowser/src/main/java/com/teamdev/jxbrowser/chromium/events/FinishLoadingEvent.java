// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FinishLoadingEvent extends FrameLoadEvent {
	private static final long serialVersionUID = 1L;
	private final String _validatedURL;

	public FinishLoadingEvent(Browser browser, long frameId, boolean mainFrame, String validatedURL) {
		super(browser, frameId, mainFrame);
		_validatedURL = validatedURL;
	}

	public Browser getBrowser() {
		return (Browser) getSource();
	}

	public String getValidatedURL() {
		return _validatedURL;
	}
}
