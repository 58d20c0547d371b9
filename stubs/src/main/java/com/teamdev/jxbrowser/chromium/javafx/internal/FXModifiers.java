// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.javafx.internal;

/** The modifier keys of a native event, as JavaFX names them. */
public final class FXModifiers {
	private final boolean _shiftDown;
	private final boolean _metaDown;
	private final boolean _controlDown;
	private final boolean _altDown;

	public FXModifiers(boolean shiftDown, boolean metaDown, boolean controlDown, boolean altDown) {
		_shiftDown = shiftDown;
		_metaDown = metaDown;
		_controlDown = controlDown;
		_altDown = altDown;
	}

	@Override
	public String toString() {
		return (_shiftDown ? "Shift " : "") + (_controlDown ? "Ctrl " : "") + (_altDown ? "Alt " : "") + (_metaDown ? "Meta" : "");
	}
}
