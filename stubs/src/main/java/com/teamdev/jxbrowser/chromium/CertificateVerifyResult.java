// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A verifier's verdict: valid, invalid, or leave it to Chromium's own check. */
public enum CertificateVerifyResult {
	OK, INVALID, DEFAULT
}
