// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetDocumentMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private long _documentPtr;

	public GetDocumentMessage(int uid, long frameId, long documentPtr) {
		super(MessageType.GetDocument, uid);
		_frameId = frameId;
		_documentPtr = documentPtr;
	}

	public long getFrameId() {
		return _frameId;
	}

	public long getDocumentPtr() {
		return _documentPtr;
	}

	public void setDocumentPtr(long documentPtr) {
		_documentPtr = documentPtr;
	}
}
