// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A request about to start, with the data it uploads. */
public class BeforeURLRequestParams extends RequestParams {
	private final UploadData _uploadData;

	public BeforeURLRequestParams(long requestId, String url, String method, UploadData uploadData) {
		super(requestId, url, method);
		_uploadData = uploadData;
	}

	public UploadData getUploadData() {
		return _uploadData;
	}
}
