package com.calsatro.d20.common.event;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Consumes every key event of the component it listens to, so none reaches the app's hot keys.
 */
public class KeyKiller implements KeyListener {
	@Override
	public void keyTyped(KeyEvent ke) {
		// All three kinds of key event are consumed. Leaving one out would let that kind through
		// to the hot keys.
		ke.consume();
	}

	@Override
	public void keyPressed(KeyEvent ke) {
		ke.consume();
	}

	@Override
	public void keyReleased(KeyEvent ke) {
		ke.consume();
	}
}
