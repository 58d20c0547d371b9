// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

/** The source (a browser) has been disposed. */
public class DisposeEvent<T> extends EventObject {
	private static final long serialVersionUID = 1L;

	public DisposeEvent(T source) {
		super(source);
	}
}
