// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnStatusChangeMessage extends DataMessage {
	@MessageField
	private String _url;

	public OnStatusChangeMessage(int uid, String url) {
		super(MessageType.OnStatusChangeMessage, uid);
		_url = url;
	}

	public String getURL() {
		return _url;
	}
}
