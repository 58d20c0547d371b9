// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetURLMessage extends DataMessage {
	@MessageField
	private String _url;

	public GetURLMessage(int uid) {
		super(MessageType.GetURL, uid);
	}

	public String getURL() {
		return _url;
	}

	public void setUrl(String url) {
		_url = url;
	}
}
