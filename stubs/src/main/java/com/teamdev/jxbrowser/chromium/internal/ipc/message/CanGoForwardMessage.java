// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class CanGoForwardMessage extends DataMessage {
	@MessageField
	private boolean _canGoForward;

	public CanGoForwardMessage(int uid) {
		super(MessageType.CanGoForward, uid);
	}

	public boolean canGoForward() {
		return _canGoForward;
	}

	public void setCanGoForward(boolean canGoForward) {
		_canGoForward = canGoForward;
	}
}
