// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnPrintingDoneMessage extends DataMessage {
	@MessageField
	private int _requestId;
	@MessageField
	private boolean _success;

	public OnPrintingDoneMessage(int uid, int requestId, boolean success) {
		super(MessageType.OnPrintingDone, uid);
		_requestId = requestId;
		_success = success;
	}

	public int getRequestId() {
		return _requestId;
	}

	public boolean isSuccess() {
		return _success;
	}
}
