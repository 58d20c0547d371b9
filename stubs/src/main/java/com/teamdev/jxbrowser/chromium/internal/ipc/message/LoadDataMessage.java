// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class LoadDataMessage extends DataMessage {
	@MessageField
	private String _data;
	@MessageField
	private String _mimeType;
	@MessageField
	private String _textEncoding;
	@MessageField
	private String _baseURL;
	@MessageField
	private long _frameId;

	public LoadDataMessage(int uid, String data, String mimeType, String textEncoding, String baseURL, long frameId) {
		super(MessageType.LoadData, uid);
		_data = data;
		_mimeType = mimeType;
		_textEncoding = textEncoding;
		_baseURL = baseURL;
		_frameId = frameId;
	}

	public String getData() {
		return _data;
	}

	public String getMimeType() {
		return _mimeType;
	}

	public String getTextEncoding() {
		return _textEncoding;
	}

	public String getBaseURL() {
		return _baseURL;
	}

	public long getFrameId() {
		return _frameId;
	}
}
