package com.sengent.jadvanced.panel;

import com.sengent.jadvanced.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Plain panels and size helpers. "Clear" panels are not opaque; "floating" panels keep their
 * content at its preferred size, centred; "hugging" panels push it to one side.
 */
public final class PanelFactory {

	private PanelFactory() {
	}

	public static JPanel newClearPanel() {
		return newClearPanel(new BorderLayout());
	}

	public static JPanel newClearPanel(LayoutManager layout) {
		JPanel panel = new JPanel(layout);
		panel.setOpaque(false);
		return panel;
	}

	public static JPanel newColorPanel(Color bg) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(bg);
		return panel;
	}

	/** Two components side by side, sharing the width equally. */
	public static JPanel newClearPairPanel(Component a, Component b) {
		// GridLayout gives each component half the width, whatever its preferred size.
		JPanel panel = newClearPanel(new GridLayout(1, 2));
		panel.add(a);
		panel.add(b);
		return panel;
	}

	/** Content at preferred width, centred horizontally. */
	public static JPanel newFloatingPanelH(Component content) {
		// FlowLayout keeps the content at its preferred size, with no gaps around it.
		JPanel panel = newClearPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		panel.add(content);
		return panel;
	}

	/** Content at preferred height, centred vertically. */
	public static JPanel newFloatingPanelV(Component content) {
		// BoxLayout needs the panel itself, so the layout can only be set once the panel exists.
		JPanel panel = newClearPanel(null);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// Glue above and below shares the spare height, which centres the content.
		panel.add(Box.createVerticalGlue());
		// Only JComponents have setAlignmentX. Other components keep their own alignment.
		if (content instanceof JComponent)
			((JComponent) content).setAlignmentX(Component.CENTER_ALIGNMENT);
		panel.add(content);
		panel.add(Box.createVerticalGlue());
		return panel;
	}

	public static JPanel newHuggingPanelN(Component content) {
		return hugging(content, BorderLayout.NORTH);
	}

	public static JPanel newHuggingPanelS(Component content) {
		return hugging(content, BorderLayout.SOUTH);
	}

	public static JPanel newHuggingPanelW(Component content) {
		return hugging(content, BorderLayout.WEST);
	}

	private static JPanel hugging(Component content, String side) {
		JPanel panel = newClearPanel();
		// In a BorderLayout side slot the content keeps its preferred size across that side:
		// height for NORTH and SOUTH, width for WEST.
		panel.add(content, side);
		return panel;
	}

	/** The component in a top-down flow, stretched to the width or not. */
	public static JPanel newVerticalFlowPanel(Component content, boolean stretch) {
		JPanel panel;
		if (stretch) {
			panel = newClearPanel(new VerticalFlowLayout());
			panel.add(content);
		} else {
			// WEST inside NORTH keeps both preferred width and height, pinning the content to the
			// top-left.
			panel = newHuggingPanelN(newHuggingPanelW(content));
		}
		return panel;
	}

	public static <T extends Component> T fixWidth(T c, int width) {
		Dimension pref = c.getPreferredSize();
		// Preferred, minimum and maximum all take the width, so any layout that reads one of them
		// agrees. Heights stay as they were.
		c.setPreferredSize(new Dimension(width, pref.height));
		c.setMinimumSize(new Dimension(width, c.getMinimumSize().height));
		c.setMaximumSize(new Dimension(width, c.getMaximumSize().height));
		return c;
	}

	public static <T extends Component> T fixHeight(T c, int height) {
		Dimension pref = c.getPreferredSize();
		// The same as fixWidth, for the height.
		c.setPreferredSize(new Dimension(pref.width, height));
		c.setMinimumSize(new Dimension(c.getMinimumSize().width, height));
		c.setMaximumSize(new Dimension(c.getMaximumSize().width, height));
		return c;
	}

	/** Makes the component at least the given width. */
	public static <T extends Component> T ensureWidth(T c, int width) {
		Dimension pref = c.getPreferredSize();
		// This only grows the width. A wider preferred width is kept.
		if (pref.width < width)
			c.setPreferredSize(new Dimension(width, pref.height));
		return c;
	}

	/** Gives every component the largest preferred size among them. */
	public static void matchSize(Component[] components) {
		int w = 0, h = 0;
		// Width and height are maxed separately: 80x20 and 60x30 both become 80x30. An empty array
		// changes nothing.
		for (Component c : components) {
			Dimension d = c.getPreferredSize();
			w = Math.max(w, d.width);
			h = Math.max(h, d.height);
		}
		for (Component c : components)
			c.setPreferredSize(new Dimension(w, h));
	}

	/** Gives both components the wider preferred width. */
	public static void matchWidth(Component a, Component b) {
		Dimension da = a.getPreferredSize(), db = b.getPreferredSize();
		int w = Math.max(da.width, db.width);
		a.setPreferredSize(new Dimension(w, da.height));
		b.setPreferredSize(new Dimension(w, db.height));
	}

	/** @return the first component of the type within the container (depth first), or null */
	public static Component fetchFromWithin(Container container, Class<?> type) {
		for (Component c : container.getComponents()) {
			// A child is checked before its own children.
			if (type.isInstance(c))
				return c;
			// Any Container is searched, not only panels.
			if (c instanceof Container) {
				Component found = fetchFromWithin((Container) c, type);
				if (null != found)
					return found;
			}
		}
		return null;
	}
}
