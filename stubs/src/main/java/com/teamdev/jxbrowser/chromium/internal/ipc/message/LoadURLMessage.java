// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class LoadURLMessage extends DataMessage {
	@MessageField
	private String _url;
	@MessageField
	private long _frameId;
	@MessageField
	private String _extraHeaders;
	@MessageField
	private byte[] _postData;

	public LoadURLMessage(int uid, String url, long frameId) {
		super(MessageType.LoadURL, uid);
		_url = url;
		_frameId = frameId;
	}

	public LoadURLMessage(int uid, String url, long frameId, String extraHeaders, byte[] postData) {
		super(MessageType.LoadURL, uid);
		_url = url;
		_frameId = frameId;
		_extraHeaders = extraHeaders;
		_postData = postData;
	}

	public String getURL() {
		return _url;
	}

	public long getFrameId() {
		return _frameId;
	}

	public String getExtraHeaders() {
		return _extraHeaders;
	}

	public byte[] getPostData() {
		return _postData;
	}
}
