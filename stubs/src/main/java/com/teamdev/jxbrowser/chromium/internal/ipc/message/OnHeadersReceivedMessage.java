// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnHeadersReceivedMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private long _requestId;
	@MessageField
	private String _url;
	@MessageField
	private String _method;
	@MessageField
	private String _originalHeaders;
	@MessageField
	private String _overrideHeaders;

	public OnHeadersReceivedMessage(int uid, int browserContextId, long requestId, String url, String method, String originalHeaders) {
		super(MessageType.OnHeadersReceived, uid);
		_browserContextId = browserContextId;
		_requestId = requestId;
		_url = url;
		_method = method;
		_originalHeaders = originalHeaders;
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

	public String getOriginalHeaders() {
		return _originalHeaders;
	}

	public void setOverrideHeaders(String overrideHeaders) {
		_overrideHeaders = overrideHeaders;
	}
}
