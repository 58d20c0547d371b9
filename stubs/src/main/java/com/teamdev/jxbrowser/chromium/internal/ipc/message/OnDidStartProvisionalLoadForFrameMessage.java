// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnDidStartProvisionalLoadForFrameMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private long _parentFrameId;
	@MessageField
	private boolean _mainFrame;
	@MessageField
	private String _validatedURL;
	@MessageField
	private boolean _errorPage;

	public OnDidStartProvisionalLoadForFrameMessage(int uid, long frameId, long parentFrameId, boolean mainFrame, String validatedURL, boolean errorPage) {
		super(MessageType.OnDidStartProvisionalLoadForFrame, uid);
		_frameId = frameId;
		_parentFrameId = parentFrameId;
		_mainFrame = mainFrame;
		_validatedURL = validatedURL;
		_errorPage = errorPage;
	}

	public long getFrameId() {
		return _frameId;
	}

	public long getParentFrameId() {
		return _parentFrameId;
	}

	public boolean isMainFrame() {
		return _mainFrame;
	}

	public String getValidatedURL() {
		return _validatedURL;
	}

	public boolean isErrorPage() {
		return _errorPage;
	}
}
