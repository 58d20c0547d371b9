/*
 * Defines the instrument's keys as KeyStroke constants built by key. Each constant is a bare key
 * with no modifiers. The modes compare the incoming KeyStroke with them using equals.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * The keys of the fog-of-war instrument; each is handed to the current mode as an action. The
 * letters match the accelerators shown in the instrument's popup menu.
 */
interface HotKeys {
	KeyStroke ksBACKSPACE = key(KeyEvent.VK_BACK_SPACE);
	KeyStroke ksSPACE = key(KeyEvent.VK_SPACE);
	KeyStroke ksDELETE = key(KeyEvent.VK_DELETE);
	KeyStroke ksTAB = key(KeyEvent.VK_TAB);
	KeyStroke ksENTER = key(KeyEvent.VK_ENTER);

	/**
	 * ModeBase.action uses E to enter Edit mode after trimming the selection to its first polygon.
	 * EditMode uses E to return to Manipulate mode.
	 */
	KeyStroke ksEDIT_POLY = key(KeyEvent.VK_E);
	KeyStroke ksTOGGLE_SCALE = key(KeyEvent.VK_S);
	KeyStroke ksTOGGLE_ROTATION = key(KeyEvent.VK_R);
	KeyStroke ksTOGGLE_MODE = key(KeyEvent.VK_H);
	KeyStroke ksTOGGLE_VISIBILITY_MODE = key(KeyEvent.VK_B);
	KeyStroke ksTOGGLE_UNIT_EXTEND = key(KeyEvent.VK_U);

	KeyStroke ksTOGGLE_VISIBILITY = key(KeyEvent.VK_V);
	KeyStroke ksTOGGLE_LOCK = key(KeyEvent.VK_L);
	KeyStroke ksDUPLICATE = key(KeyEvent.VK_D);
	KeyStroke ksSNAPPING_ENABLE = key(KeyEvent.VK_P);
	KeyStroke ksTOGGLE_KNOTSNAPPING = key(KeyEvent.VK_O);
	KeyStroke ksNORMAL_LOCK = key(KeyEvent.VK_N);
	KeyStroke ksPOLYGON_TYPE_CYCLE = key(KeyEvent.VK_Y);
	KeyStroke ksPOLYGON_CHANGE_ORIENTATION = key(KeyEvent.VK_G);
	KeyStroke ksFORCE_MULTISELECT = key(KeyEvent.VK_M);

	/**
	 * Segment and polygon editing keys, used by EditMode.
	 */
	KeyStroke ksSPLIT_SEGMENT = key(KeyEvent.VK_T);
	KeyStroke ksSPLIT_SEGMENT_AT = key(KeyEvent.VK_A);
	KeyStroke ksDELETE_SEGMENT = key(KeyEvent.VK_C);
	KeyStroke ksEXTEND_SEGMENT = key(KeyEvent.VK_X);
	KeyStroke ksDELETE_KNOT = key(KeyEvent.VK_K);
	KeyStroke ksSPLIT_POLYGON = key(KeyEvent.VK_I);
	KeyStroke ksFUSE_POLYGON = key(KeyEvent.VK_F);

	/**
	 * Modifiers 0: KeyStroke equality includes modifiers, so Shift+T does not match
	 * ksSPLIT_SEGMENT.
	 */
	static KeyStroke key(int keyCode) {
		return KeyStroke.getKeyStroke(keyCode, 0);
	}
}
