// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class CanGoBackMessage extends DataMessage {
	@MessageField
	private boolean _canGoBack;

	public CanGoBackMessage(int uid) {
		super(MessageType.CanGoBack, uid);
	}

	public boolean canGoBack() {
		return _canGoBack;
	}

	public void setCanGoBack(boolean canGoBack) {
		_canGoBack = canGoBack;
	}
}
