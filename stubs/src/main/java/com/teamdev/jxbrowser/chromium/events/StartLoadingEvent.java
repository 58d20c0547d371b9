// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

public class StartLoadingEvent extends FrameLoadEvent {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the library's event, no getters read these three; only toString shows them.
	 */
	private final long _parentFrameId;
	private final String _validatedURL;
	private final boolean _errorPage;

	public StartLoadingEvent(Object browser, long frameId, long parentFrameId, boolean mainFrame, String validatedURL,
			boolean errorPage) {
		super(browser, frameId, mainFrame);
		_parentFrameId = parentFrameId;
		_validatedURL = validatedURL;
		_errorPage = errorPage;
	}

	@Override
	public String toString() {
		return "Start loading " + _validatedURL + " in frame " + getFrameId() + " of " + _parentFrameId
				+ (_errorPage ? " (error page)" : "");
	}
}
