// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** What certificate verification found, by the flags the native process sets. */
public enum CertificateVerifyFlag {
	COMMON_NAME_INVALID, DATE_INVALID, AUTHORITY_INVALID, NO_REVOCATION_MECHANISM, UNABLE_TO_CHECK_REVOCATION, REVOKED,
	INVALID, WEAK_SIGNATURE_ALGORITHM, NON_UNIQUE_NAME, WEAK_KEY, PINNED_KEY_MISSING, NAME_CONSTRAINT_VIOLATION,
	VALIDITY_TOO_LONG, IS_EV, REV_CHECKING_ENABLED, SHA1_SIGNATURE_PRESENT
}
