// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class IsFrameExistsMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private boolean _result;

	public IsFrameExistsMessage(int uid, long frameId, boolean result) {
		super(MessageType.IsFrameExists, uid);
		_frameId = frameId;
		_result = result;
	}

	public long getFrameId() {
		return _frameId;
	}

	public boolean getResult() {
		return _result;
	}

	public void setResult(boolean result) {
		_result = result;
	}
}
