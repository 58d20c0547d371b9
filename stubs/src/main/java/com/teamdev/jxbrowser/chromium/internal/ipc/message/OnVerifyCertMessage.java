// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class OnVerifyCertMessage extends DataMessage {
	@MessageField
	private String _hostName;
	@MessageField
	private String _certData;
	@MessageField
	private int _resultFlags;
	@MessageField
	private int _resultCode;

	public OnVerifyCertMessage(int uid, String hostName, String certData, int resultFlags) {
		super(MessageType.OnVerifyCert, uid);
		_hostName = hostName;
		_certData = certData;
		_resultFlags = resultFlags;
	}

	public String getHostName() {
		return _hostName;
	}

	public String getCertData() {
		return _certData;
	}

	public int getResultFlags() {
		return _resultFlags;
	}

	public void setResultCode(int resultCode) {
		_resultCode = resultCode;
	}

	public void setResultFlags(int resultFlags) {
		_resultFlags = resultFlags;
	}
}
