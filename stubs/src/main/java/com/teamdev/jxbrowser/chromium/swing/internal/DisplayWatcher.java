// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.swing.internal;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

/** Tells which display a component is on: the one of its graphics configuration, else the default screen. */
public class DisplayWatcher {
	private final Component _component;

	public DisplayWatcher(Component component) {
		_component = component;
	}

	public Display getDisplay() {
		if (GraphicsEnvironment.isHeadless()) {
			return new Display(1.0);
		}
		GraphicsConfiguration config = _component.getGraphicsConfiguration();
		if (config == null) {
			config = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		}
		return new Display(config.getDefaultTransform().getScaleX());
	}
}
