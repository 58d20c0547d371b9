// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetCurrentEntryIndexMessage extends DataMessage {
	@MessageField
	private int _index;

	public GetCurrentEntryIndexMessage(int uid, int index) {
		super(MessageType.GetCurrentEntryIndex, uid);
		_index = index;
	}

	public int getIndex() {
		return _index;
	}

	public void setIndex(int index) {
		_index = index;
	}
}
