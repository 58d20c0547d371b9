// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnDidFailLoadMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private boolean _mainFrame;
	@MessageField
	private String _validatedURL;
	@MessageField
	private int _errorCode;
	@MessageField
	private String _errorDescription;

	public OnDidFailLoadMessage(int uid, long frameId, boolean mainFrame, String validatedURL, int errorCode, String errorDescription) {
		super(MessageType.OnDidFailLoad, uid);
		_frameId = frameId;
		_mainFrame = mainFrame;
		_validatedURL = validatedURL;
		_errorCode = errorCode;
		_errorDescription = errorDescription;
	}

	public long getFrameId() {
		return _frameId;
	}

	public boolean isMainFrame() {
		return _mainFrame;
	}

	public String getValidatedURL() {
		return _validatedURL;
	}

	public int getErrorCode() {
		return _errorCode;
	}

	public String getErrorDescription() {
		return _errorDescription;
	}
}
