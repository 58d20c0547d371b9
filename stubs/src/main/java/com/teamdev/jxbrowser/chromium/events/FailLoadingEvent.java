// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

public class FailLoadingEvent extends FrameLoadEvent {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the library's event, no getters read these; only toString shows them.
	 */
	private final String _validatedURL;
	private final NetError _errorCode;
	private final String _errorDescription;

	public FailLoadingEvent(Object browser, long frameId, boolean mainFrame, String validatedURL, NetError errorCode,
			String errorDescription) {
		super(browser, frameId, mainFrame);
		_validatedURL = validatedURL;
		_errorCode = errorCode;
		_errorDescription = errorDescription;
	}

	@Override
	public String toString() {
		return "Failed loading " + _validatedURL + ": " + _errorCode + " " + _errorDescription;
	}
}
