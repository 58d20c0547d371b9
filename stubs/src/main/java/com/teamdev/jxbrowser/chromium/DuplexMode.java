// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** One- or two-sided printing, by the native process's numbers. */
public enum DuplexMode {
	UNKNOWN_DUPLEX_MODE(-1), SIMPLEX(0), LONG_EDGE(1), SHORT_EDGE(2);

	private final int _value;

	DuplexMode(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static DuplexMode valueOf(int value) {
		for (DuplexMode mode : values()) {
			if (mode._value == value) {
				return mode;
			}
		}
		return UNKNOWN_DUPLEX_MODE;
	}
}
