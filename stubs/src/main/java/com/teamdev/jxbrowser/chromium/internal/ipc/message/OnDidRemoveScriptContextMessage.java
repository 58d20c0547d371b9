// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnDidRemoveScriptContextMessage extends DataMessage {
	@MessageField
	private long _frameId;

	public OnDidRemoveScriptContextMessage(int uid, long frameId) {
		super(MessageType.OnDidRemoveScriptContext, uid);
		_frameId = frameId;
	}

	public long getFrameId() {
		return _frameId;
	}
}
