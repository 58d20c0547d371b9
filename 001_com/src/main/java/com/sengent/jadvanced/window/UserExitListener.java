package com.sengent.jadvanced.window;

/**
 * Told when the user asks to leave the program (e.g. closes the main window).
 */
public interface UserExitListener {

	/**
	 * Called when the user asks to leave. The implementation decides what follows.
	 */
	void attemptExit();
}
