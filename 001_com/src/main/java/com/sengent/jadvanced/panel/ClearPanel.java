package com.sengent.jadvanced.panel;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that is not opaque (BorderLayout unless given).
 */
@SuppressWarnings("serial")
public class ClearPanel extends JPanel {

	public ClearPanel() {
		this(new BorderLayout());
	}

	public ClearPanel(LayoutManager layout) {
		super(layout);
		// Not opaque, so the parent's background shows through.
		setOpaque(false);
	}
}
