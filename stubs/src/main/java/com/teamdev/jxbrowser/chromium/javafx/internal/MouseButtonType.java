// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.javafx.internal;

/** Mouse buttons by the numbers the native side expects (those of java.awt.event.MouseEvent). */
public enum MouseButtonType {
	NOBUTTON(0), PRIMARY(1), MIDDLE(2), SECONDARY(3);

	private final int _value;

	MouseButtonType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
