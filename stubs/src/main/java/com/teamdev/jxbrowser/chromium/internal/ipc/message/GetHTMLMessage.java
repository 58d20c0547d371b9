// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetHTMLMessage extends DataMessage {
	@MessageField
	private long _frameId;
	@MessageField
	private String _html;

	public GetHTMLMessage(int uid, long frameId, String html) {
		super(MessageType.GetHTML, uid);
		_frameId = frameId;
		_html = html;
	}

	public long getFrameId() {
		return _frameId;
	}

	public String getHTML() {
		return _html;
	}

	public void setHtml(String html) {
		_html = html;
	}
}
