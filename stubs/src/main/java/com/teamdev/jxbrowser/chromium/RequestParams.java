// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A network request: its ID, URL and method. */
public class RequestParams {
	private final long _requestId;
	private final String _url;
	private final String _method;

	public RequestParams(long requestId, String url, String method) {
		_requestId = requestId;
		_url = url;
		_method = method;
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
