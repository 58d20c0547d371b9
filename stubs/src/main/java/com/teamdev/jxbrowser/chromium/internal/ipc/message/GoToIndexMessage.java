// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GoToIndexMessage extends DataMessage {
	@MessageField
	private int _index;

	public GoToIndexMessage(int uid, int index) {
		super(MessageType.GoToIndex, uid);
		_index = index;
	}

	public int getIndex() {
		return _index;
	}
}
