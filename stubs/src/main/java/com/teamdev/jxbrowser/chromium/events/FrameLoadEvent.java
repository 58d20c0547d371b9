// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

/** A loading event of one frame. */
public class FrameLoadEvent extends LoadEvent {
	private static final long serialVersionUID = 1L;
	private final long _frameId;
	private final boolean _mainFrame;

	public FrameLoadEvent(Object browser, long frameId, boolean mainFrame) {
		super(browser);
		_frameId = frameId;
		_mainFrame = mainFrame;
	}

	public long getFrameId() {
		return _frameId;
	}

	public boolean isMainFrame() {
		return _mainFrame;
	}
}
