// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

public interface CertificateVerifier {
	CertificateVerifyResult verify(CertificateVerifyParams params);
}
