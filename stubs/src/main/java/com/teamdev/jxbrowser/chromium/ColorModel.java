// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** Printing in colour or grey, by the native process's numbers. */
public enum ColorModel {
	UNKNOWN(0), GRAY(1), COLOR(2);

	private final int _value;

	ColorModel(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static ColorModel valueOf(int value) {
		for (ColorModel model : values()) {
			if (model._value == value) {
				return model;
			}
		}
		return UNKNOWN;
	}
}
