// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.swing.internal;

/** A screen, with the scale its pixels are drawn at. */
public class Display {
	private final double _scaleFactor;

	public Display(double scaleFactor) {
		_scaleFactor = scaleFactor;
	}

	public double getScaleFactor() {
		return _scaleFactor;
	}
}
