// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetSelectedTextMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private String _selectedText;

	public GetSelectedTextMessage(int uid, long frameId, String selectedText) {
		super(MessageType.GetSelectedText, uid);
		_frameId = frameId;
		_selectedText = selectedText;
	}

	public long getFrameId() {
		return _frameId;
	}

	public String getSelectedText() {
		return _selectedText;
	}

	public void setSelectedText(String selectedText) {
		_selectedText = selectedText;
	}
}
