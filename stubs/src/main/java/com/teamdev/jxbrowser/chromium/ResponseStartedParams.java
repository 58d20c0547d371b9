// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

public class ResponseStartedParams extends RequestParams {
	private final int _responseCode;

	public ResponseStartedParams(long requestId, String url, String method, int responseCode) {
		super(requestId, url, method);
		_responseCode = responseCode;
	}

	public int getResponseCode() {
		return _responseCode;
	}
}
