// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** The kind of resource a request loads, by the native process's numbers. */
public enum ResourceType {
	MAIN_FRAME, SUB_FRAME, STYLESHEET, SCRIPT, IMAGE, FONT_RESOURCE, SUB_RESOURCE, OBJECT, MEDIA, WORKER,
	SHARED_WORKER, PREFETCH, FAVICON, XHR, PING, SERVICE_WORKER, UNKNOWN;

	public static ResourceType valueOf(int value) {
		return value >= 0 && value < values().length ? values()[value] : UNKNOWN;
	}
}
