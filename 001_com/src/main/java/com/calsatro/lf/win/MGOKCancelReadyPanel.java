package com.calsatro.lf.win;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A ready panel whose dialog has OK and Cancel; Cancel (or closing the window) leaves
 * isCancelled() true.
 */
@SuppressWarnings("serial")
public class MGOKCancelReadyPanel extends MGOKReadyPanel {

	/**
	 * Null until the buttons are built, so setEnabled_Cancel does nothing before then.
	 */
	private JButton _buttonCancelShown;

	protected JButton buildButtonCancel() {
		return new JButton("Cancel");
	}

	public void setEnabled_Cancel(boolean enabled) {
		if (null != _buttonCancelShown)
			_buttonCancelShown.setEnabled(enabled);
	}

	@Override
	protected Component buildContentOKCancel() {
		// Cancel is added after OK, in the same row.
		JComponent console = (JComponent) super.buildContentOKCancel();
		_buttonCancelShown = buildButtonCancel();
		_buttonCancelShown.addActionListener(ae -> doClick_Cancel());
		console.add(_buttonCancelShown);
		return console;
	}
}
