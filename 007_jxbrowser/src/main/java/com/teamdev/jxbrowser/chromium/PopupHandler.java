// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Allows a popup by returning the container that will hold it, or refuses it with null. */
public interface PopupHandler {
	PopupContainer handlePopup(PopupParams params);
}
