// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnDocumentLoadedInFrameMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private boolean _mainFrame;

	public OnDocumentLoadedInFrameMessage(int uid, long frameId, boolean mainFrame) {
		super(MessageType.OnDocumentLoadedInFrame, uid);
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
