// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GoToOffsetMessage extends DataMessage {
	@MessageField
	private int _offset;

	public GoToOffsetMessage(int uid, int offset) {
		super(MessageType.GoToOffset, uid);
		_offset = offset;
	}

	public int getOffset() {
		return _offset;
	}
}
