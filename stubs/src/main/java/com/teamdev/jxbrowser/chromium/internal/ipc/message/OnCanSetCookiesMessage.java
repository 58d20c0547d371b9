// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnCanSetCookiesMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private String _url;
	@MessageField
	private String _cookies;
	@MessageField
	private boolean _canSetCookies;

	public OnCanSetCookiesMessage(int uid, int browserContextId, String url, String cookies) {
		super(MessageType.OnCanSetCookies, uid);
		_browserContextId = browserContextId;
		_url = url;
		_cookies = cookies;
	}

	public int getBrowserContextId() {
		return _browserContextId;
	}

	public String getURL() {
		return _url;
	}

	public String getCookies() {
		return _cookies;
	}

	public void setCanSetCookies(boolean canSetCookies) {
		_canSetCookies = canSetCookies;
	}
}
