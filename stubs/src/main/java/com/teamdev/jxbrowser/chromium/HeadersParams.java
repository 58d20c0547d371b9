// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A request and its headers, which the delegate may change. */
public class HeadersParams extends RequestParams {
	private final HttpHeadersEx _headers;

	public HeadersParams(long requestId, String url, String method, HttpHeadersEx headers) {
		super(requestId, url, method);
		_headers = headers;
	}

	public HttpHeadersEx getHeaders() {
		return _headers;
	}
}
