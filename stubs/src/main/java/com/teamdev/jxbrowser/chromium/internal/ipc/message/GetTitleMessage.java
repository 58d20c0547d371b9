// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetTitleMessage extends DataMessage {
	@MessageField
	private String _title;

	public GetTitleMessage(int uid) {
		super(MessageType.GetTitle, uid);
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}
}
