// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnRequestDestroyedMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private long _requestId;
	@MessageField
	private String _url;
	@MessageField
	private String _method;

	public OnRequestDestroyedMessage(int uid, int browserContextId, long requestId, String url, String method) {
		super(MessageType.OnRequestDestroyed, uid);
		_browserContextId = browserContextId;
		_requestId = requestId;
		_url = url;
		_method = method;
	}

	public int getBrowserContextId() {
		return _browserContextId;
	}

	public long getRequestId() {
		return _requestId;
	}

	public String getURL() {
		return _url;
	}

	public String getMethod() {
		return _method;
	}
}
