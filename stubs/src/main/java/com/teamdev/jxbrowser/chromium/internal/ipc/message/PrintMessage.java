// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class PrintMessage extends DataMessage {
	@MessageField
	private long _frameId;

	public PrintMessage(int uid, long frameId) {
		super(MessageType.Print, uid);
		_frameId = frameId;
	}

	public long getFrameId() {
		return _frameId;
	}
}
