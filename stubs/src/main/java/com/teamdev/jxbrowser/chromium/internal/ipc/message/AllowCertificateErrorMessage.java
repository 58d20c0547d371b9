// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class AllowCertificateErrorMessage extends DataMessage {
	@MessageField
	private int _callbackID;
	@MessageField
	private boolean _allow;

	public AllowCertificateErrorMessage(int uid, int callbackID, boolean allow) {
		super(MessageType.AllowCertificateError, uid);
		_callbackID = callbackID;
		_allow = allow;
	}
}
