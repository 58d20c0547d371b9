// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

/** Takes the browser of an allowed popup, with the bounds the page asked for. */
public interface PopupContainer {
	void insertBrowser(Browser browser, Rectangle initialBounds);
}
