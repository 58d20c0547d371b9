// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnResponseStartedMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private long _requestId;
	@MessageField
	private String _url;
	@MessageField
	private String _method;
	@MessageField
	private int _responseCode;

	public OnResponseStartedMessage(int uid, int browserContextId, long requestId, String url, String method, int responseCode) {
		super(MessageType.OnResponseStarted, uid);
		_browserContextId = browserContextId;
		_requestId = requestId;
		_url = url;
		_method = method;
		_responseCode = responseCode;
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

	public int getResponseCode() {
		return _responseCode;
	}
}
