// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/** The page's server asks for a client certificate. */
public class OnSelectClientCertificateMessage extends DataMessage {
	@MessageField
	private String _certificates;
	@MessageField
	private String _hostPortPair;

	public OnSelectClientCertificateMessage(int uid, String certificates, String hostPortPair) {
		super(MessageType.OnSelectClientCertificateMessage, uid);
		_certificates = certificates;
		_hostPortPair = hostPortPair;
	}
}
