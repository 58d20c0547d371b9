package com.sengent.jadvanced.event;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A key listener told of the Delete (and Backspace) key.
 */
public abstract class KeyPressedAdapter extends KeyAdapter {

	public abstract void pressedDelete();

	@Override
	public void keyPressed(KeyEvent ke) {
		// Backspace also calls pressedDelete. Every other key is ignored.
		if (ke.getKeyCode() == KeyEvent.VK_DELETE || ke.getKeyCode() == KeyEvent.VK_BACK_SPACE)
			pressedDelete();
	}
}
