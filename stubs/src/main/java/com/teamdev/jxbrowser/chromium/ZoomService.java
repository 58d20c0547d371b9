// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** The zoom level new browsers of a context start with (0: 100 %). */
public class ZoomService {
	private volatile double _defaultZoomLevel;

	public double getDefaultZoomLevel() {
		return _defaultZoomLevel;
	}

	public void setDefaultZoomLevel(double level) {
		_defaultZoomLevel = level;
	}
}
