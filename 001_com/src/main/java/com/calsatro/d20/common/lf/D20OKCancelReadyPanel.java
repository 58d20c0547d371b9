/*
 * Gives the OK/Cancel panel a four-pixel padded border and d20-styled OK and Cancel buttons, each
 * built with a null action.
 */
package com.calsatro.d20.common.lf;

import javax.swing.JButton;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.lf.win.MGOKCancelReadyPanel;

/**
 * An OK/Cancel dialog panel in the d20 look.
 */
@SuppressWarnings("serial")
public class D20OKCancelReadyPanel extends MGOKCancelReadyPanel {

	public D20OKCancelReadyPanel() {
		setBorder(D20LF.Brdr.padded(4));
	}

	@Override
	protected JButton buildButtonOK() {
		JButton button = LAF.Button.ok(null);
		// The text is set after building, so the button reads OK whatever the builder put on it.
		button.setText("OK");
		return button;
	}

	@Override
	protected JButton buildButtonCancel() {
		JButton button = LAF.Button.cancel(null);
		button.setText("Cancel");
		return button;
	}
}
