package com.calsatro.d20.common.event;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * A hot key: fires trigger() when its key is pressed with exactly its modifiers (as tracked by the
 * KeyTriggerBinder).
 */
public abstract class AbstractKeyTrigger {
	private KeyStroke _hotKey;

	public AbstractKeyTrigger(KeyStroke hotKey) {
		_hotKey = hotKey;
	}

	public KeyStroke accessHotKey() {
		return _hotKey;
	}

	/**
	 * A null hot key disables the trigger: tryToTrigger then always returns false.
	 */
	protected void assignHotKey(KeyStroke hotKey) {
		_hotKey = hotKey;
	}

	/**
	 * @return true when the event matched the hot key and the trigger ran
	 */
	public boolean tryToTrigger(KeyEvent ke, boolean isAltDown, boolean isCtrlDown, boolean isShiftDown) {
		// With no hot key, or with a different key, this is not the trigger's event.
		if (null == _hotKey || ke.getKeyCode() != _hotKey.getKeyCode())
			return false;
		int mods = _hotKey.getModifiers();
		// Either the extended bit or the older mask bit marks a modifier as part of the hot key.
		boolean alt = (mods & (InputEvent.ALT_DOWN_MASK | InputEvent.ALT_MASK)) != 0;
		boolean ctrl = (mods & (InputEvent.CTRL_DOWN_MASK | InputEvent.CTRL_MASK)) != 0;
		boolean shift = (mods & (InputEvent.SHIFT_DOWN_MASK | InputEvent.SHIFT_MASK)) != 0;
		// Modifiers must match exactly, both ways. Ctrl+S does not fire on Ctrl+Shift+S, and S
		// does not fire on Ctrl+S.
		if (alt != isAltDown || ctrl != isCtrlDown || shift != isShiftDown)
			return false;
		trigger();
		return true;
	}

	protected abstract void trigger();
}
