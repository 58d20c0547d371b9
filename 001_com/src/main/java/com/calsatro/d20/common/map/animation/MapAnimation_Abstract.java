package com.calsatro.d20.common.map.animation;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.map.GenericMapView;

import java.awt.Graphics;
import java.awt.Dimension;
import java.io.Serializable;

/**
 * A short effect painted over the map view (finding a creature, an attack, a change of hit points).
 * The view's animation schedule initializes it, lets time pass on it and has it paint. The Judge
 * sends animations to the Players, so they carry only map positions, no references into a game.
 */
public abstract class MapAnimation_Abstract implements Serializable {
	private static final long serialVersionUID = -1268522853981914245L;

	/**
	 * Transient, so it is not sent. initialize must run on the receiving side before painting, or
	 * accessMapView fails.
	 */
	private transient AbstractApp<?> _app;

	private int _elapsed;

	public void initialize(AbstractApp<?> app) {
		_app = app;
		// Elapsed time resets, so a re-initialized animation starts over.
		_elapsed = 0;
	}

	protected final AbstractApp<?> accessApp() {
		return _app;
	}

	protected final GenericMapView accessMapView() {
		return _app.accessMapView();
	}

	/**
	 * Time passed since the animation started, as reported to recognizeDecay.
	 */
	protected final int peekElapsed() {
		return _elapsed;
	}

	/**
	 * The schedule tells the animation that time has passed; subclasses that change step by step
	 * override it and call this one.
	 */
	public void recognizeDecay(int millisToDecay) {
		// Adds up every report; nothing caps it.
		_elapsed += millisToDecay;
	}

	public abstract void paintImmediate(Graphics g, Dimension size);
}
