// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.javafx.internal;

import javafx.scene.input.KeyCode;

/** The native key codes of this platform, as KeyCodesFactory chooses them. */
public class NativeKeyCodes implements KeyCodes {
	/**
	 * Chosen once per instance; every call is passed on to it.
	 */
	private final KeyCodes _keyCodes = KeyCodesFactory.create();

	@Override
	public int toNativeKeyCode(KeyCode keyCode) {
		return _keyCodes.toNativeKeyCode(keyCode);
	}
}
