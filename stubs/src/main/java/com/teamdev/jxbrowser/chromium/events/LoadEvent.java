// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

/** A loading event of a browser (the event's source). */
public class LoadEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public LoadEvent(Object browser) {
		super(browser);
	}
}
