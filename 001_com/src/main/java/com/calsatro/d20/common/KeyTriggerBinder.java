/*
 * Tracks whether Alt, Control and Shift are held by watching their press and release events, and
 * offers other key presses to registered triggers in insertion order, returning the first trigger
 * that accepts. As a WindowAdapter it clears all three flags whenever a window gains or loses
 * focus, so a modifier released while focus was elsewhere does not stay set. dispatch and
 * isSpecialKeyEngaged require the event thread.
 */
package com.calsatro.d20.common;

import com.calsatro.d20.common.event.AbstractKeyTrigger;
import com.calsatro.lf.SwingSafe;
import com.sengent.common.logging.LoggingManager;

import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

public final class KeyTriggerBinder extends WindowAdapter {
	private boolean _isAltDown = false;

	private boolean _isCtrlDown = false;

	private boolean _isShiftDown = false;

	private final ArrayList<AbstractKeyTrigger> _listKeyTriggers;

	public KeyTriggerBinder() {
		_listKeyTriggers = new ArrayList<>();
	}

	public boolean isSpecialKeyEngaged() {
		SwingSafe.throwIfNotEventThread();
		return _isAltDown || _isCtrlDown || _isShiftDown;
	}

	/**
	 * A modifier key only updates its flag, and the method returns null. Other keys reach the
	 * triggers only when primaryWindow is true and the event is KEY_PRESSED; typed and released
	 * events are ignored. The modifier state comes from the flags, not from the event's own
	 * modifiers.
	 */
	public AbstractKeyTrigger dispatch(KeyEvent ke, boolean primaryWindow) {
		SwingSafe.throwIfNotEventThread();
		final int keyCode = ke.getKeyCode();
		final int id = ke.getID();

		if (KeyEvent.VK_ALT == keyCode) processAlt(id);
		else if (KeyEvent.VK_CONTROL == keyCode) processControl(id);
		else if (KeyEvent.VK_SHIFT == keyCode) processShift(id);
		else if (primaryWindow && id == KeyEvent.KEY_PRESSED) {
			LoggingManager.debug(KeyTriggerBinder.class, "Dispatching: " + ke);
			// -- Try to fire trigger for specified combo
			for (AbstractKeyTrigger trigger : _listKeyTriggers)
				if (trigger.tryToTrigger(ke, _isAltDown, _isCtrlDown, _isShiftDown)) return trigger;
		}

		return null;
	}

	private void processShift(int id) {
		if (id == KeyEvent.KEY_PRESSED) {
			_isShiftDown = true;
			LoggingManager.debug(KeyTriggerBinder.class, "Shift down");
		} else if (id == KeyEvent.KEY_RELEASED) {
			_isShiftDown = false;
			LoggingManager.debug(KeyTriggerBinder.class, "Shift up");
		}
	}

	private void processControl(int id) {
		if (id == KeyEvent.KEY_PRESSED) {
			_isCtrlDown = true;
			LoggingManager.debug(KeyTriggerBinder.class, "Control down");
		} else if (id == KeyEvent.KEY_RELEASED) {
			_isCtrlDown = false;
			LoggingManager.debug(KeyTriggerBinder.class, "Control up");
		}
	}

	private void processAlt(int id) {
		if (id == KeyEvent.KEY_PRESSED) {
			_isAltDown = true;
			LoggingManager.debug(KeyTriggerBinder.class, "Alt down");
		} else if (id == KeyEvent.KEY_RELEASED) {
			_isAltDown = false;
			LoggingManager.debug(KeyTriggerBinder.class, "Alt up");
		}
	}

	public void addTrigger(AbstractKeyTrigger keyTrigger) {
		// Adding an equal trigger again moves it to the end of the list, so there are no
		// duplicates, and the re-added trigger is tried after all the others.
		if (_listKeyTriggers.contains(keyTrigger)) _listKeyTriggers.remove(keyTrigger);
		_listKeyTriggers.add(keyTrigger);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		release();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		release();
	}

	/**
	 * Has no event-thread check, unlike dispatch; it resets all three flags at once.
	 */
	private void release() {
		LoggingManager.debug(KeyTriggerBinder.class, "Releasing");
		_isAltDown = false;
		_isCtrlDown = false;
		_isShiftDown = false;
	}
}
