// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class CanGoToOffsetMessage extends DataMessage {
	@MessageField
	private int _offset;
	@MessageField
	private boolean _canGoToOffset;

	public CanGoToOffsetMessage(int uid, int offset, boolean canGoToOffset) {
		super(MessageType.CanGoToOffset, uid);
		_offset = offset;
		_canGoToOffset = canGoToOffset;
	}

	public int getOffset() {
		return _offset;
	}

	public boolean canGoToOffset() {
		return _canGoToOffset;
	}

	public void setCanGoToOffset(boolean canGoToOffset) {
		_canGoToOffset = canGoToOffset;
	}
}
