// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

public class BeforeRedirectParams extends RequestParams {
	private final int _responseCode;
	private final String _newURL;

	public BeforeRedirectParams(long requestId, String url, String method, int responseCode, String newURL) {
		super(requestId, url, method);
		_responseCode = responseCode;
		_newURL = newURL;
	}

	@Override
	public String toString() {
		return getURL() + " -> " + _newURL + " (" + _responseCode + ")";
	}
}
