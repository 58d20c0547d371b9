// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.javafx.internal;

import javafx.scene.input.KeyCode;

/** Windows virtual key codes for JavaFX key codes, whose numbers are AWT's: mapped as the Swing side maps them. */
public class WindowsKeyCodes implements KeyCodes {
	private final com.teamdev.jxbrowser.chromium.swing.internal.WindowsKeyCodes _awtCodes =
			new com.teamdev.jxbrowser.chromium.swing.internal.WindowsKeyCodes();

	@Override
	public int toNativeKeyCode(KeyCode keyCode) {
		// getCode() gives the key's number, which the Swing table reads as an AWT code. Numbers
		// not in that table come back unchanged.
		return _awtCodes.toNativeKeyCode(keyCode.getCode());
	}
}
