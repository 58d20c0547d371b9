// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

public class SendHeadersParams extends HeadersParams {
	public SendHeadersParams(long requestId, String url, String method, HttpHeadersEx headers) {
		super(requestId, url, method, headers);
	}
}
