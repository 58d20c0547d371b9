package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.LAF;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * A value that can override the computed one: its name, the switch that turns the override on, and
 * the field of the value.
 */
public class Content_OverridePanel extends JComponent {
	private static final long serialVersionUID = 5106287498312627264L;

	public Content_OverridePanel(String name, JComponent toggle, JComponent value) {
		// The name sits on the left, the value in the centre taking the spare width, and the
		// toggle on the right.
		setLayout(new BorderLayout(2, 0));
		add(LAF.Label.common(name + " "), BorderLayout.WEST);
		add(value, BorderLayout.CENTER);
		add(toggle, BorderLayout.EAST);
	}
}
