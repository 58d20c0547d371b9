// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** How a request ended, by the native process's numbers. */
public enum RequestStatus {
	SUCCESS, IO_PENDING, CANCELED, FAILED;

	public static RequestStatus valueOf(int value) {
		return value >= 0 && value < values().length ? values()[value] : FAILED;
	}
}
