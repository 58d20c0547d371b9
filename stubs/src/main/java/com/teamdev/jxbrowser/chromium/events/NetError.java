// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.events;

/** Network errors by Chromium's (negative) error codes; UNKNOWN for any other code. */
public enum NetError {
	OK(0), IO_PENDING(-1), FAILED(-2), ABORTED(-3), INVALID_ARGUMENT(-4), FILE_NOT_FOUND(-6), TIMED_OUT(-7),
	ACCESS_DENIED(-10), CONNECTION_CLOSED(-100), CONNECTION_RESET(-101), CONNECTION_REFUSED(-102),
	CONNECTION_FAILED(-104), NAME_NOT_RESOLVED(-105), INTERNET_DISCONNECTED(-106), CERT_COMMON_NAME_INVALID(-200),
	CERT_DATE_INVALID(-201), CERT_AUTHORITY_INVALID(-202), INVALID_URL(-300), UNKNOWN(Integer.MIN_VALUE);

	private final int _code;

	NetError(int code) {
		_code = code;
	}

	public int getErrorCode() {
		return _code;
	}

	public static NetError valueOf(int code) {
		for (NetError error : values()) {
			if (error._code == code) {
				return error;
			}
		}
		return UNKNOWN;
	}
}
