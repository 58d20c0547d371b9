// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** An X.509 certificate as the native process describes it. */
public class Certificate {
	private final String _issuerName;
	private final String _startDate;
	private final boolean _valid;
	private final long _startDateTime;
	private final long _expiryDateTime;
	private final String _subjectName;
	private final String _fingerprint;

	public Certificate(String issuerName, String startDate, boolean valid, long startDateTime, long expiryDateTime,
			String subjectName, String fingerprint) {
		_issuerName = issuerName;
		_startDate = startDate;
		_valid = valid;
		_startDateTime = startDateTime;
		_expiryDateTime = expiryDateTime;
		_subjectName = subjectName;
		_fingerprint = fingerprint;
	}

	@Override
	public String toString() {
		return _subjectName + " issued by " + _issuerName + " (" + _fingerprint + ", " + (_valid ? "valid" : "invalid")
				+ ", " + _startDate + ", " + _startDateTime + "-" + _expiryDateTime + ")";
	}
}
