// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnBeforeURLRequestMessage extends DataMessage {
	@MessageField
	private int _browserContextId;
	@MessageField
	private long _requestId;
	@MessageField
	private String _url;
	@MessageField
	private String _method;
	@MessageField
	private String _originalHeaders;
	@MessageField
	private byte[] _uploadData;
	@MessageField
	private String _fileList;
	@MessageField
	private String _overrideHeaders;
	@MessageField
	private String _newLocation;

	public OnBeforeURLRequestMessage(int uid, int browserContextId, long requestId, String url, String method, String originalHeaders, byte[] uploadData, String fileList) {
		super(MessageType.OnBeforeUrlRequest, uid);
		_browserContextId = browserContextId;
		_requestId = requestId;
		_url = url;
		_method = method;
		_originalHeaders = originalHeaders;
		_uploadData = uploadData;
		_fileList = fileList;
	}

	public int getBrowserContextId() {
		return _browserContextId;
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

	public String getOriginalHeaders() {
		return _originalHeaders;
	}

	public byte[] getUploadData() {
		return _uploadData;
	}

	public String getFileList() {
		return _fileList;
	}

	public void setUploadData(byte[] uploadData) {
		_uploadData = uploadData;
	}

	public void setFileList(String fileList) {
		_fileList = fileList;
	}

	public void setOverrideHeaders(String overrideHeaders) {
		_overrideHeaders = overrideHeaders;
	}

	public void setNewLocation(String newLocation) {
		_newLocation = newLocation;
	}
}
