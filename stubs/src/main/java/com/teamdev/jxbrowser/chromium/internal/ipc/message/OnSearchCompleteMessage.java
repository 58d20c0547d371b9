// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnSearchCompleteMessage extends DataMessage {
	@MessageField
	private int _requestId;
	@MessageField
	private int _currentMatch;
	@MessageField
	private int _numberOfMatches;

	public OnSearchCompleteMessage(int uid, int requestId, int currentMatch, int numberOfMatches) {
		super(MessageType.OnSearchComplete, uid);
		_requestId = requestId;
		_currentMatch = currentMatch;
		_numberOfMatches = numberOfMatches;
	}

	public int getRequestId() {
		return _requestId;
	}

	public int getCurrentMatch() {
		return _currentMatch;
	}

	public int getNumberOfMatches() {
		return _numberOfMatches;
	}
}
