// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnTitleChangeMessage extends DataMessage {
	@MessageField
	private String _title;

	public OnTitleChangeMessage(int uid, String title) {
		super(MessageType.OnTitleChange, uid);
		_title = title;
	}

	public String getTitle() {
		return _title;
	}
}
