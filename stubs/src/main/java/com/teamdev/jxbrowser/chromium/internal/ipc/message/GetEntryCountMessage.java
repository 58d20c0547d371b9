// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetEntryCountMessage extends DataMessage {
	@MessageField
	private int _entryCount;

	public GetEntryCountMessage(int uid, int entryCount) {
		super(MessageType.GetEntryCount, uid);
		_entryCount = entryCount;
	}

	public int getEntryCount() {
		return _entryCount;
	}

	public void setEntryCount(int entryCount) {
		_entryCount = entryCount;
	}
}
