// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class RemoveEntryAtIndexMessage extends DataMessage {
	@MessageField
	private int _index;
	@MessageField
	private boolean _success;

	public RemoveEntryAtIndexMessage(int uid, int index, boolean success) {
		super(MessageType.RemoveEntryAtIndex, uid);
		_index = index;
		_success = success;
	}

	public int getIndex() {
		return _index;
	}

	public boolean isSuccess() {
		return _success;
	}

	public void setSuccess(boolean success) {
		_success = success;
	}
}
