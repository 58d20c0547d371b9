package com.evrenix.jfx.thread;

/**
 * A re-entry flag for JavaFX-thread updates: while a cascade is on, updates fired by the update
 * itself (listeners) are dropped.
 */
@JFXThreadOnly
public final class JFXCascade {

	/**
	 * A plain field, read and written only on the JavaFX thread.
	 */
	private boolean _cascade;

	public boolean isCascade() {
		return _cascade;
	}

	public void startCascade() {
		_cascade = true;
	}

	public void stopCascade() {
		_cascade = false;
	}
}
