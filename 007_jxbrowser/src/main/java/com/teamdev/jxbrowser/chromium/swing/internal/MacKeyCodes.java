/*
 * Translates AWT key codes into native Mac key codes through a lookup table built once per
 * instance by reflection. Each public static VK_ constant here holds the Mac code for the KeyEvent
 * constant of the same name. The constructor pairs them into a map keyed by the AWT value, and
 * toNativeKeyCode looks the incoming code up in it. Adding a key only takes a new VK_ constant
 * whose name exists in KeyEvent.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

// For Mac we use a simple mapping: each VK_ field holds the native Mac key code
// for the AWT key code of the same name.
public class MacKeyCodes implements KeyCodes {

	/**
	 * These values are read only through reflection, so a field's name, not its position, decides
	 * which AWT code it answers for; a misspelt name leaves the key unmapped without any error.
	 */
	public static final int VK_F1 = 0x7A;
	public static final int VK_F2 = 0x78;
	public static final int VK_F3 = 0x63;
	public static final int VK_F4 = 0x76;
	public static final int VK_F5 = 0x60;
	public static final int VK_F6 = 0x61;
	public static final int VK_F7 = 0x62;
	public static final int VK_F8 = 0x64;
	public static final int VK_F9 = 0x65;
	public static final int VK_F10 = 0x6D;
	public static final int VK_F11 = 0x67;
	public static final int VK_F12 = 0x6F;
	public static final int VK_F13 = 0x69;
	public static final int VK_F14 = 0x6B;
	public static final int VK_F15 = 0x71;

	public static final int VK_0 = 0x1D;
	public static final int VK_1 = 0x12;
	public static final int VK_2 = 0x13;
	public static final int VK_3 = 0x14;
	public static final int VK_4 = 0x15;
	public static final int VK_5 = 0x17;
	public static final int VK_6 = 0x16;
	public static final int VK_7 = 0x1A;
	public static final int VK_8 = 0x1C;
	public static final int VK_9 = 0x19;
	public static final int VK_A = 0x00;
	public static final int VK_B = 0x0B;
	public static final int VK_C = 0x08;
	public static final int VK_D = 0x02;
	public static final int VK_E = 0x0E;
	public static final int VK_F = 0x03;
	public static final int VK_G = 0x05;
	public static final int VK_H = 0x04;
	public static final int VK_I = 0x22;
	public static final int VK_J = 0x26;
	public static final int VK_K = 0x28;
	public static final int VK_L = 0x25;
	public static final int VK_M = 0x2E;
	public static final int VK_N = 0x2D;
	public static final int VK_O = 0x1F;
	public static final int VK_P = 0x23;
	public static final int VK_Q = 0x0C;
	public static final int VK_R = 0x0F;
	public static final int VK_S = 0x01;
	public static final int VK_T = 0x11;
	public static final int VK_U = 0x20;
	public static final int VK_V = 0x09;
	public static final int VK_W = 0x0D;
	public static final int VK_X = 0x07;
	public static final int VK_Y = 0x10;
	public static final int VK_Z = 0x06;

	public static final int VK_ENTER = 0x24;
	public static final int VK_BACK_SPACE = 0x33;
	public static final int VK_TAB = 0x30;
	public static final int VK_CLEAR = 0x47;
	public static final int VK_SHIFT = 0x38;
	/**
	 * Native Mac key code of the Control key.
	 */
	public static final int VK_CONTROL = 0x3B;
	public static final int VK_ALT = 0x3A;
	public static final int VK_CAPS_LOCK = 0x39;
	public static final int VK_ESCAPE = 0x35;
	public static final int VK_SPACE = 0x31;
	public static final int VK_PAGE_UP = 0x74;
	public static final int VK_PAGE_DOWN = 0x79;
	public static final int VK_END = 0x77;
	public static final int VK_HOME = 0x73;
	public static final int VK_LEFT = 0x7B;
	public static final int VK_UP = 0x7E;
	public static final int VK_RIGHT = 0x7C;
	public static final int VK_DOWN = 0x7D;

	public static final int VK_NUMPAD0 = 0x52;
	public static final int VK_NUMPAD1 = 0x53;
	public static final int VK_NUMPAD2 = 0x54;
	public static final int VK_NUMPAD3 = 0x55;
	public static final int VK_NUMPAD4 = 0x56;
	public static final int VK_NUMPAD5 = 0x57;
	public static final int VK_NUMPAD6 = 0x58;
	public static final int VK_NUMPAD7 = 0x59;
	public static final int VK_NUMPAD8 = 0x5B;
	public static final int VK_NUMPAD9 = 0x5C;

	public static final int VK_OPEN_BRACKET = 0x21;
	public static final int VK_BACK_SLASH = 0x2A;
	public static final int VK_CLOSE_BRACKET = 0x1E;
	public static final int VK_SEMICOLON = 0x29;
	public static final int VK_EQUALS = 0x18;
	public static final int VK_COMMA = 0x2B;
	public static final int VK_MINUS = 0x1B;
	public static final int VK_PERIOD = 0x2F;
	public static final int VK_SLASH = 0x2C;

	public static final int VK_META = 0x37;
	public static final int VK_DELETE = 0x75; // VK_FORWARD_DELETE
	public static final int VK_CONTEXT_MENU = 0x6E;
	public static final int VK_BACK_QUOTE = 0x32;
    public static final int VK_HELP = 0x72;
    public static final int VK_DIVIDE = 0x4B;
    public static final int VK_MULTIPLY = 0x43;
    public static final int VK_SUBTRACT = 0x4E;
    public static final int VK_ADD = 0x45;
    public static final int VK_DECIMAL = 0x41;

	// Map: AWT Event Key Code -> Mac Key Code
	private final Map<Integer, Integer> keyCodes = new HashMap<Integer, Integer>();

	/**
	 * Builds the map from getClass().getFields(), so public VK_ constants that a subclass declares
	 * are picked up as well.
	 */
	public MacKeyCodes() {
		// Initialize AWT Event Key Codes Map
		Field[] fields = getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String name = field.getName();
			// Any public field without the VK_ prefix is skipped rather than looked up in
			// KeyEvent.
			if (!name.startsWith("VK_")) {
				continue;
			}

			// A name that KeyEvent lacks throws NoSuchFieldException, which the empty catch
			// absorbs; that key is then absent from the map and toNativeKeyCode returns -1 for it.
			try {
				// Get Mac Key Code field value
				int macKeyCode = field.getInt(null);

				// Get AWT Key Event field value
				Field keyEventField = KeyEvent.class.getField(name);
				// Both reads pass null because the fields are static. Example: VK_ENTER here is
				// 0x24 and KeyEvent.VK_ENTER is 10, so the map gets 10 -> 0x24. If two names share
				// an AWT value, whichever field comes later wins, and getFields promises no order.
				int awtKeyCode = keyEventField.getInt(null);

				// Store value into Map
				keyCodes.put(awtKeyCode, macKeyCode);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Unmapped AWT codes yield -1, which no Mac key has (0 is the native code of VK_A).
	 */
	public int toNativeKeyCode(int keyCode) {
		// containsKey guards the lookup because get yields null for an absent key, and unboxing
		// that into the int result would throw a NullPointerException. Example: AWT 65 (VK_A)
		// returns 0x00.
		if (keyCodes.containsKey(keyCode)) {
			return keyCodes.get(keyCode);
		}
		return -1;
	}
}
