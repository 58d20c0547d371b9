/*
 * Holds KeyStroke constants for the Judge's shortcuts, grouped by where they apply. The gump
 * strokes use Ctrl, the map stroke uses Alt, and the creature strokes are mostly unmodified keys,
 * with Alt for the two label keys. Interface fields are implicitly public static final, and since
 * KeyStrokes are not compile-time constants, each group's strokes are built when that nested
 * interface is first used.
 */
package com.calsatro.d20.dm;

import com.calsatro.d20.common.CommonKeyboardShortcuts;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * The Judge's keystrokes, grouped like CommonHotKeys; none reuses a key of the same group there.
 */
public interface JudgeHotKeys {

	public interface Gump {

		KeyStroke LIBRARY = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_L);

		KeyStroke LIBRARY_RULES = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_U);

		KeyStroke DRAW_TOOLS = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_W);

		KeyStroke ACTIVE_EFFECTS = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_E);

		KeyStroke DOWNLOADS = CommonKeyboardShortcuts.onCtrl(KeyEvent.VK_J);
	}

	public interface Map {

		/**
		 * JudgeKeyboardShortcuts binds this to show or hide the fog of war mask on the Judge's map
		 * view.
		 */
		KeyStroke TOGGLE_FOW = CommonKeyboardShortcuts.onAlt(KeyEvent.VK_F);
	}

	public interface Creature {

		KeyStroke STATUS = CommonKeyboardShortcuts.normal(KeyEvent.VK_U);
		KeyStroke DAMAGE = CommonKeyboardShortcuts.normal(KeyEvent.VK_D);
		KeyStroke HEAL = CommonKeyboardShortcuts.normal(KeyEvent.VK_H);
		KeyStroke CLONE = CommonKeyboardShortcuts.normal(KeyEvent.VK_C);
		KeyStroke DELETE = CommonKeyboardShortcuts.normal(KeyEvent.VK_DELETE);

		KeyStroke VISIBILITY = CommonKeyboardShortcuts.normal(KeyEvent.VK_V);
		KeyStroke EFFECT = CommonKeyboardShortcuts.normal(KeyEvent.VK_X);
		KeyStroke OWNER = CommonKeyboardShortcuts.normal(KeyEvent.VK_O);
		/**
		 * These two take Alt, unlike the plain letters around them, so plain T and B stay unbound
		 * here.
		 */
		KeyStroke TOP_LABEL = CommonKeyboardShortcuts.onAlt(KeyEvent.VK_T);
		KeyStroke BOTTOM_LABEL = CommonKeyboardShortcuts.onAlt(KeyEvent.VK_B);

		/**
		 * Plain minus and equals, the characters the elevation triggers show.
		 */
		KeyStroke SINK = CommonKeyboardShortcuts.normal(KeyEvent.VK_MINUS);
		KeyStroke RAISE = CommonKeyboardShortcuts.normal(KeyEvent.VK_EQUALS);
		KeyStroke TO_LIMBO = CommonKeyboardShortcuts.normal(KeyEvent.VK_M);
	}
}
