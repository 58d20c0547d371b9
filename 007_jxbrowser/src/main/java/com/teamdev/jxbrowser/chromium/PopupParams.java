// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A popup the page wants to open: the opener, the frame name and the URL. */
public class PopupParams {
	private final Browser _browser;
	private final String _frameName;
	private final String _url;

	public PopupParams(Browser browser, String frameName, String url) {
		_browser = browser;
		_frameName = frameName;
		_url = url;
	}

	public Browser getBrowser() {
		return _browser;
	}

	public String getFrameName() {
		return _frameName;
	}

	public String getURL() {
		return _url;
	}
}
