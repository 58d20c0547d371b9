package com.calsatro.d20.common.lf;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

import com.calsatro.d20.common.D20LF;

/**
 * Two fields shown as a ratio: "first / second" (e.g. hit points of maximum).
 */
@SuppressWarnings("serial")
public class RatioTextField extends JPanel {

	/**
	 * The fields are added as given; reading and checking their values stays with the caller.
	 */
	public RatioTextField(JTextField first, JTextField second) {
		super(new FlowLayout(FlowLayout.CENTER, 2, 0));
		setOpaque(false);
		add(first);
		add(D20LF.L.labelCommon("/", 16));
		add(second);
	}
}
