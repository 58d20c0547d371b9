// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class FindTextMessage extends DataMessage {
	@MessageField
	private int _requestId;
	@MessageField
	private String _text;
	@MessageField
	private boolean _forward;
	@MessageField
	private boolean _matchCase;
	@MessageField
	private boolean _findNext;

	public FindTextMessage(int uid, int requestId, String text, boolean forward, boolean matchCase, boolean findNext) {
		super(MessageType.FindText, uid);
		_requestId = requestId;
		_text = text;
		_forward = forward;
		_matchCase = matchCase;
		_findNext = findNext;
	}

	public int getRequestId() {
		return _requestId;
	}
}
