// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnDidCommitProvisionalLoadForFrameMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private boolean _mainFrame;
	@MessageField
	private String _url;

	public OnDidCommitProvisionalLoadForFrameMessage(int uid, long frameId, boolean mainFrame, String url) {
		super(MessageType.OnDidCommitProvisionalLoadForFrame, uid);
		_frameId = frameId;
		_mainFrame = mainFrame;
		_url = url;
	}

	public long getFrameId() {
		return _frameId;
	}

	public boolean isMainFrame() {
		return _mainFrame;
	}

	public String getURL() {
		return _url;
	}
}
