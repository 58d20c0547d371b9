// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnRenderViewGoneMessage extends DataMessage {
	@MessageField
	private int _errorCode;
	@MessageField
	private int _terminationStatus;

	public OnRenderViewGoneMessage(int uid, int errorCode, int terminationStatus) {
		super(MessageType.OnRenderViewGone, uid);
		_errorCode = errorCode;
		_terminationStatus = terminationStatus;
	}

	public int getErrorCode() {
		return _errorCode;
	}

	public int getTerminationStatus() {
		return _terminationStatus;
	}
}
