// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

public class ProvisionalLoadingEvent extends FrameLoadEvent {
	private static final long serialVersionUID = 1L;
	private final String _url;

	public ProvisionalLoadingEvent(Object browser, long frameId, boolean mainFrame, String url) {
		super(browser, frameId, mainFrame);
		_url = url;
	}

	public String getURL() {
		return _url;
	}
}
