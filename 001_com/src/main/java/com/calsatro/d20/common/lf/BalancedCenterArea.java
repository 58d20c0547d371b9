package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * West, centre and east parts where west and east take the same width, so the centre part sits
 * in the middle.
 */
@SuppressWarnings("serial")
public class BalancedCenterArea extends JPanel {

	public BalancedCenterArea(JComponent west, JComponent center, JComponent east) {
		super(new BorderLayout());
		setOpaque(false);
		// E.g. a west part 80 wide and an east part 120 wide both become 120, so the centre part
		// is centred; heights are kept.
		int w = Math.max(west.getPreferredSize().width, east.getPreferredSize().width);
		west.setPreferredSize(new Dimension(w, west.getPreferredSize().height));
		east.setPreferredSize(new Dimension(w, east.getPreferredSize().height));
		add(west, BorderLayout.WEST);
		add(center, BorderLayout.CENTER);
		add(east, BorderLayout.EAST);
	}
}
