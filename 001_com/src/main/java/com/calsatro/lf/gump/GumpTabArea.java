package com.calsatro.lf.gump;

import java.awt.FlowLayout;

import javax.swing.JComponent;

/**
 * The strip holding a frame's tabs, left to right.
 */
@SuppressWarnings("serial")
class GumpTabArea extends JComponent {

	GumpTabArea() {
		// No gaps between tabs. Transparent, so what is behind the strip shows through.
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setOpaque(false);
	}
}
