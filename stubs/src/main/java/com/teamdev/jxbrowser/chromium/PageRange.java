// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Pages from start to end, both counted from 1 and included. */
public class PageRange {
	private final int _start;
	private final int _end;

	public PageRange(int start, int end) {
		_start = start;
		_end = end;
	}

	public int getStart() {
		return _start;
	}

	public int getEnd() {
		return _end;
	}
}
