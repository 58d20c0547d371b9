/*
 * Places windows: centerWindowAt turns a centre point into a top-left corner, optionally clamped
 * to the usable screen area; getCenterOfWindow reads a window's centre from its bounds.
 */
package com.calsatro.lf.win;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import com.sengent.jadvanced.window.WinUtil;

/**
 * Window placement helpers.
 */
public final class MGWinUtil {

	private MGWinUtil() {
	}

	/** Puts the window's centre at the point; keepOnScreen moves it back inside the screen. */
	public static void centerWindowAt(Window window, Point center, boolean keepOnScreen) {
		// The corner is the centre less half the size; a 200x100 window centred at (500,400) goes
		// to (400,350).
		int x = center.x - window.getWidth() / 2;
		int y = center.y - window.getHeight() / 2;
		if (keepOnScreen) {
			Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			// Min then max, so a window wider than the screen gets x = screen.x.
			x = Math.max(screen.x, Math.min(x, screen.x + screen.width - window.getWidth()));
			y = Math.max(screen.y, Math.min(y, screen.y + screen.height - window.getHeight()));
		}
		window.setLocation(x, y);
	}

	public static Point getCenterOfWindow(Window window) {
		Rectangle b = window.getBounds();
		return new Point(b.x + b.width / 2, b.y + b.height / 2);
	}

	public static void forceValidate(Component c) {
		WinUtil.forceValidate(c);
	}
}
