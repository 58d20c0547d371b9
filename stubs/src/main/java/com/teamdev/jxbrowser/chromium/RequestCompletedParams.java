// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;

/** A finished request: response code, status and the error, if any (null). */
public class RequestCompletedParams extends ResponseStartedParams {
	private final RequestStatus _status;
	private final NetError _error;

	public RequestCompletedParams(long requestId, String url, String method, int responseCode, RequestStatus status,
			NetError error) {
		super(requestId, url, method, responseCode);
		_status = status;
		_error = error;
	}

	@Override
	public String toString() {
		return getURL() + " " + getResponseCode() + " " + _status + (_error == null ? "" : " " + _error);
	}
}
