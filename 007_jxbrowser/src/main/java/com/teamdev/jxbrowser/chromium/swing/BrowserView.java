// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;

import javax.swing.JPanel;

/** The Swing view of a browser. The stand-in renders no pages, so the view is an empty panel. */
public class BrowserView extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so the browser is not serialized with the panel, and a deserialized view returns
	 * null from getBrowser.
	 */
	private final transient Browser _browser;

	public BrowserView(Browser browser) {
		_browser = browser;
	}

	public Browser getBrowser() {
		return _browser;
	}
}
