// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Paper sizes in micrometres; DEFAULT lets the printer choose (0 x 0). */
public enum PaperSize {
	DEFAULT(0, 0), ISO_A4(210000, 297000), NA_LETTER(215900, 279400);

	private final int _width;
	private final int _height;

	PaperSize(int width, int height) {
		_width = width;
		_height = height;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}
}
