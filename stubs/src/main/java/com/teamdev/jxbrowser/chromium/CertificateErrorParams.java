// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.NetError;

/** What LoadHandler.onCertificateError is told about a certificate error. */
public class CertificateErrorParams {
	private final String _url;
	private final Certificate _certificate;
	private final ResourceType _resourceType;
	private final NetError _error;

	public CertificateErrorParams(String url, Certificate certificate, ResourceType resourceType, NetError error) {
		_url = url;
		_certificate = certificate;
		_resourceType = resourceType;
		_error = error;
	}

	@Override
	public String toString() {
		return _error + " for " + _resourceType + " " + _url + ": " + _certificate;
	}
}
