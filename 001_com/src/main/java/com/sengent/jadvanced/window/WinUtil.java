package com.sengent.jadvanced.window;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;

/**
 * Window helpers.
 */
public final class WinUtil {

	private WinUtil() {
	}

	/** Centres the window on the screen. */
	public static void centerWindow(Window window) {
		// The maximum window bounds leave out task bars, so the window is centred on the usable
		// area.
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension size = window.getSize();
		// A window larger than that area gets a negative offset and starts past the top-left.
		window.setLocation(screen.x + (screen.width - size.width) / 2, screen.y + (screen.height - size.height) / 2);
	}

	/** Lays the component out again and repaints it now. */
	public static void forceValidate(Component c) {
		// revalidate only queues a layout. The validate after it lays the component out now.
		if (c instanceof JComponent)
			((JComponent) c).revalidate();
		else
			c.invalidate();
		c.validate();
		c.repaint();
	}
}
