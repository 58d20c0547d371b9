// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import java.util.EnumSet;
import java.util.Set;

public class CertificateVerifyParams {
	private final String _hostName;
	private final Certificate _certificate;
	private final Set<CertificateVerifyFlag> _flags;

	public CertificateVerifyParams(String hostName, Certificate certificate, EnumSet<CertificateVerifyFlag> flags) {
		_hostName = hostName;
		_certificate = certificate;
		_flags = EnumSet.copyOf(flags);
	}

	@Override
	public String toString() {
		return _hostName + ": " + _certificate + " " + _flags;
	}
}
