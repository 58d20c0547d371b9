// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnDidCreateScriptContextMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private long _contextPtr;

	public OnDidCreateScriptContextMessage(int uid, long frameId, long contextPtr) {
		super(MessageType.OnDidCreateScriptContext, uid);
		_frameId = frameId;
		_contextPtr = contextPtr;
	}

	public long getFrameId() {
		return _frameId;
	}

	public long getContextPtr() {
		return _contextPtr;
	}
}
