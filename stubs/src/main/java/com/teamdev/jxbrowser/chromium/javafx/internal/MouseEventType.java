// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.javafx.internal;

/** Mouse event types by the numbers the native side expects (those of java.awt.event.MouseEvent). */
public enum MouseEventType {
	MOUSE_CLICKED(500), MOUSE_PRESSED(501), MOUSE_RELEASED(502), MOUSE_MOVED(503), MOUSE_ENTERED(504),
	MOUSE_EXITED(505), MOUSE_DRAGGED(506);

	private final int _value;

	MouseEventType(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}
}
