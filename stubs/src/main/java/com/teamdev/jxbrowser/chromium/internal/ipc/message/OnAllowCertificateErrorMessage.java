// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnAllowCertificateErrorMessage extends DataMessage {
	@MessageField
	private int _callbackID;
	@MessageField
	private String _cert;
	@MessageField
	private String _url;
	@MessageField
	private int _resourceType;
	@MessageField
	private int _certError;

	public OnAllowCertificateErrorMessage(int uid, int callbackID, String cert, String url, int resourceType, int certError) {
		super(MessageType.OnAllowCertificateError, uid);
		_callbackID = callbackID;
		_cert = cert;
		_url = url;
		_resourceType = resourceType;
		_certError = certError;
	}

	public int getCallbackID() {
		return _callbackID;
	}

	public String getCert() {
		return _cert;
	}

	public String getURL() {
		return _url;
	}

	public int getResourceType() {
		return _resourceType;
	}

	public int getCertError() {
		return _certError;
	}
}
