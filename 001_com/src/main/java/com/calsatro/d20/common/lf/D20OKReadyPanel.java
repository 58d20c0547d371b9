/*
 * Gives the single-OK panel a four-pixel padded border and a d20-styled OK button built with a
 * null action and labelled OK.
 */
package com.calsatro.d20.common.lf;

import javax.swing.JButton;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.lf.win.MGOKReadyPanel;

/**
 * An OK dialog panel in the d20 look.
 */
@SuppressWarnings("serial")
public class D20OKReadyPanel extends MGOKReadyPanel {

	public D20OKReadyPanel() {
		setBorder(D20LF.Brdr.padded(4));
	}

	@Override
	protected JButton buildButtonOK() {
		JButton button = LAF.Button.ok(null);
		button.setText("OK");
		return button;
	}
}
