// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnDidFinishLoadMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private boolean _mainFrame;
	@MessageField
	private String _validatedURL;

	public OnDidFinishLoadMessage(int uid, long frameId, boolean mainFrame, String validatedURL) {
		super(MessageType.OnDidFinishLoad, uid);
		_frameId = frameId;
		_mainFrame = mainFrame;
		_validatedURL = validatedURL;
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
}
