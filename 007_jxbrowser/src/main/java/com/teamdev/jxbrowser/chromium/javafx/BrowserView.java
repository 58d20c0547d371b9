// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.javafx;

import com.teamdev.jxbrowser.chromium.Browser;

import javafx.scene.layout.StackPane;

/** The JavaFX view of a browser. The stand-in renders no pages, so the view is an empty pane. */
public class BrowserView extends StackPane {
	private final Browser _browser;

	/**
	 * Nothing is added to the pane; the browser is only kept for getBrowser.
	 */
	public BrowserView(Browser browser) {
		_browser = browser;
	}

	public Browser getBrowser() {
		return _browser;
	}
}
