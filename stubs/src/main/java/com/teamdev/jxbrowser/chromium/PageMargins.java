// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Print margins in points: header, footer, top, left, right, bottom. */
public class PageMargins {
	private final int _header;
	private final int _footer;
	private final int _top;
	private final int _left;
	private final int _right;
	private final int _bottom;

	public PageMargins(int header, int footer, int top, int left, int right, int bottom) {
		_header = header;
		_footer = footer;
		_top = top;
		_left = left;
		_right = right;
		_bottom = bottom;
	}

	public int getHeader() {
		return _header;
	}

	public int getFooter() {
		return _footer;
	}

	public int getTop() {
		return _top;
	}

	public int getLeft() {
		return _left;
	}

	public int getRight() {
		return _right;
	}

	public int getBottom() {
		return _bottom;
	}
}
