// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** Steps of SetZoomMessage: one zoom level out or in, or back to the default. */
public enum PageZoom {
	PAGE_ZOOM_OUT(-1), PAGE_ZOOM_RESET(0), PAGE_ZOOM_IN(1);

	private final int _value;

	PageZoom(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
