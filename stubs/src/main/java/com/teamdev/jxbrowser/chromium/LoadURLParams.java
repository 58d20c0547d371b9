// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A URL to load with extra request headers and POST data. */
public class LoadURLParams {
	private final String _url;
	private final String _postData;
	private final String _extraHeaders;

	public LoadURLParams(String url, String postData, String extraHeaders) {
		_url = url;
		_postData = postData;
		_extraHeaders = extraHeaders;
	}

	public String getURL() {
		return _url;
	}

	public String getPostData() {
		return _postData;
	}

	public String getExtraHeaders() {
		return _extraHeaders;
	}
}
