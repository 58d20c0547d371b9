// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.swing.internal;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Windows virtual key codes for AWT key codes. Letters, digits, function keys, arrows and most control keys have
 * the same numbers in both; only the keys in the table differ.
 */
public class WindowsKeyCodes implements KeyCodes {
	/**
	 * Filled once when the class loads and only read after that.
	 */
	private static final Map<Integer, Integer> _differing = new HashMap<>();

	static {
		// AWT's VK_ENTER is 10 ('\n'), while Windows uses 0x0D.
		_differing.put(KeyEvent.VK_ENTER, 0x0D);
		_differing.put(KeyEvent.VK_DELETE, 0x2E);
		_differing.put(KeyEvent.VK_INSERT, 0x2D);
		_differing.put(KeyEvent.VK_PRINTSCREEN, 0x2C);
		_differing.put(KeyEvent.VK_SEMICOLON, 0xBA);
		_differing.put(KeyEvent.VK_EQUALS, 0xBB);
		_differing.put(KeyEvent.VK_COMMA, 0xBC);
		_differing.put(KeyEvent.VK_MINUS, 0xBD);
		_differing.put(KeyEvent.VK_PERIOD, 0xBE);
		_differing.put(KeyEvent.VK_SLASH, 0xBF);
		_differing.put(KeyEvent.VK_BACK_QUOTE, 0xC0);
		_differing.put(KeyEvent.VK_OPEN_BRACKET, 0xDB);
		_differing.put(KeyEvent.VK_BACK_SLASH, 0xDC);
		_differing.put(KeyEvent.VK_CLOSE_BRACKET, 0xDD);
		_differing.put(KeyEvent.VK_QUOTE, 0xDE);
		// VK_WINDOWS and VK_META map to the same code, so a Windows code cannot be mapped back to
		// one AWT key.
		_differing.put(KeyEvent.VK_WINDOWS, 0x5B);
		_differing.put(KeyEvent.VK_CONTEXT_MENU, 0x5D);
		_differing.put(KeyEvent.VK_META, 0x5B);
	}

	@Override
	public int toNativeKeyCode(int keyCode) {
		Integer windowsCode = _differing.get(keyCode);
		// Keys not in the table, known or not, come back unchanged.
		return windowsCode != null ? windowsCode : keyCode;
	}
}
