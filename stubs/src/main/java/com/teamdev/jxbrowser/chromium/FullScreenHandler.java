// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Told when the page enters or leaves full screen mode. */
public interface FullScreenHandler {
	void onFullScreenEnter();

	void onFullScreenExit();
}
