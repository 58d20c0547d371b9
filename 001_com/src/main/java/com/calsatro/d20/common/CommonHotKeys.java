/*
 * Defines the program's keyboard shortcuts as constant KeyStroke fields, grouped into nested
 * interfaces for gumps, the map, markers and creatures, plus a top-level help stroke and an int
 * constant. Each stroke is built once, when its interface is initialized, by passing a KeyEvent
 * virtual key code to a CommonKeyboardShortcuts factory method. Callers read these constants both
 * to register key triggers and to build tooltip text, as MainView does for the grid and ruler
 * toggles.
 */
package com.calsatro.d20.common;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public interface CommonHotKeys {

	public interface Gump {

		KeyStroke CORE_DICE = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_D);

		KeyStroke GAME_LOG = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_G);

		KeyStroke GAME_TOOLS = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_T);

		KeyStroke OPTIONS = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_O);

		KeyStroke ROSTER = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_R);

		KeyStroke MINI = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_I);

		/**
		 * NEXT_INIT is declared separately in Gump, Map and Creature with the same call, so
		 * changing one of them does not change the other two.
		 */
		KeyStroke NEXT_INIT = CommonKeyboardShortcuts.normal(KeyEvent.VK_SPACE);
	}

	public interface Map {

		/**
		 * MainView uses this constant both to register the grid toggle's key trigger and in that
		 * button's tooltip, so changing it updates both.
		 */
		KeyStroke TOGGLE_GRID = CommonKeyboardShortcuts.onAlt(KeyEvent.VK_G);

		KeyStroke TOGGLE_RULER = CommonKeyboardShortcuts.onAlt(KeyEvent.VK_R);

		KeyStroke ZOOM_IN = CommonKeyboardShortcuts.normal(KeyEvent.VK_EQUALS);

		KeyStroke ZOOM_OUT = CommonKeyboardShortcuts.normal(KeyEvent.VK_MINUS);

		KeyStroke NEXT_INIT = CommonKeyboardShortcuts.normal(KeyEvent.VK_SPACE);
	}

	/**
	 * Declared at the top level rather than in a group, so callers reach it as
	 * CommonHotKeys.WEB_HELP.
	 */
	static final KeyStroke WEB_HELP = CommonKeyboardShortcuts.normal(KeyEvent.VK_F1);

	public interface Marker {

		/**
		 * Clockwise rotation
		 */
		KeyStroke ROTATE_CLOCKWISE = CommonKeyboardShortcuts.normal(KeyEvent.VK_CLOSE_BRACKET);

		/**
		 * Counter-clockwise
		 */
		KeyStroke ROTATE_COUNTERCLOCKWISE = CommonKeyboardShortcuts.normal(KeyEvent.VK_OPEN_BRACKET);
	}

	public interface Creature {

		/**
		 * Several key codes appear in more than one group through different factories. VK_R is
		 * ROSTER via onCtrl, TOGGLE_RULER via onAlt and SAVE_REF via normal, so whether these
		 * strokes differ depends on what those factories return.
		 */
		KeyStroke ATTACK = CommonKeyboardShortcuts.normal(KeyEvent.VK_A);
		KeyStroke QUICK_ATTACK = CommonKeyboardShortcuts.normal(KeyEvent.VK_Q);
		KeyStroke SKILL = CommonKeyboardShortcuts.normal(KeyEvent.VK_K);
		KeyStroke SPELL = CommonKeyboardShortcuts.normal(KeyEvent.VK_S);
		KeyStroke FEATURE = CommonKeyboardShortcuts.normal(KeyEvent.VK_B);

		/**
		 * Digits 1 to 6 follow the STR, DEX, CON, INT, WIS, CHA order, and 7, 8, 9 and 0 continue
		 * along the same digit row.
		 */
		KeyStroke SAVE_STR = CommonKeyboardShortcuts.normal(KeyEvent.VK_1);
		KeyStroke SAVE_DEX = CommonKeyboardShortcuts.normal(KeyEvent.VK_2);
		KeyStroke SAVE_CON = CommonKeyboardShortcuts.normal(KeyEvent.VK_3);
		KeyStroke SAVE_INT = CommonKeyboardShortcuts.normal(KeyEvent.VK_4);
		KeyStroke SAVE_WIS = CommonKeyboardShortcuts.normal(KeyEvent.VK_5);
		KeyStroke SAVE_CHA = CommonKeyboardShortcuts.normal(KeyEvent.VK_6);

		KeyStroke SAVE_NUM7 = CommonKeyboardShortcuts.normal(KeyEvent.VK_7);
		KeyStroke SAVE_NUM8 = CommonKeyboardShortcuts.normal(KeyEvent.VK_8);
		KeyStroke SAVE_NUM9 = CommonKeyboardShortcuts.normal(KeyEvent.VK_9);
		KeyStroke SAVE_NUM0 = CommonKeyboardShortcuts.normal(KeyEvent.VK_0);

		KeyStroke SAVE_FORT = CommonKeyboardShortcuts.normal(KeyEvent.VK_F);
		KeyStroke SAVE_REF = CommonKeyboardShortcuts.normal(KeyEvent.VK_R);
		KeyStroke SAVE_WILL = CommonKeyboardShortcuts.normal(KeyEvent.VK_W);

		KeyStroke EDIT_OR_VIEW = CommonKeyboardShortcuts.normal(KeyEvent.VK_E);

		/**
		 * Clockwise rotation
		 */
		KeyStroke ROTATE_CLOCKWISE = CommonKeyboardShortcuts.normal(KeyEvent.VK_CLOSE_BRACKET);

		/**
		 * Counter-clockwise
		 */
		KeyStroke ROTATE_COUNTERCLOCKWISE = CommonKeyboardShortcuts.normal(KeyEvent.VK_OPEN_BRACKET);

		KeyStroke TALK = CommonKeyboardShortcuts.normal(KeyEvent.VK_T);
		KeyStroke PICKUP_ITEM = CommonKeyboardShortcuts.normal(KeyEvent.VK_P);
		KeyStroke DROP_ITEM = CommonKeyboardShortcuts.normal(KeyEvent.VK_L);

		KeyStroke FAST_SKILL_1 = CommonKeyboardShortcuts.normal(KeyEvent.VK_COMMA);
		KeyStroke FAST_SKILL_2 = CommonKeyboardShortcuts.normal(KeyEvent.VK_PERIOD);
		KeyStroke FAST_SKILL_3 = CommonKeyboardShortcuts.normal(KeyEvent.VK_SLASH);

		/**
		 * The same three keys as FAST_SKILL_1 to FAST_SKILL_3, made through onCtrl instead of
		 * normal.
		 */
		KeyStroke PASS_SKILL_1 = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_COMMA);
		KeyStroke PASS_SKILL_2 = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_PERIOD);
		KeyStroke PASS_SKILL_3 = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_SLASH);

		KeyStroke NEXT_INIT = CommonKeyboardShortcuts.normal(KeyEvent.VK_SPACE);
	}

	/**
	 * An int, unlike every other constant here, so it cannot stand in for a KeyStroke field.
	 */
	static final int NO_KEY_BIND = -1;
}
