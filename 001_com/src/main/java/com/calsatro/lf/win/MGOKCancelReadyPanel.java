package com.calsatro.lf.win;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A ready panel whose dialog has OK and Cancel; Cancel (or closing the window) leaves
 * isCancelled() true.
 */
@SuppressWarnings("serial")
public class MGOKCancelReadyPanel extends MGOKReadyPanel {

	protected void recognizePressedCancel() {
	}

	protected AbstractButton buildButtonCancel(AbstractAction action) {
		return new JButton(action);
	}

	@Override
	protected void addConsoleButtons(JComponent console, AbstractButton buttonOK) {
		super.addConsoleButtons(console, buttonOK);
		console.add(buildButtonCancel(new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(ActionEvent ae) {
				doClick_Cancel();
			}
		}));
	}

	public void doClick_Cancel() {
		recognizePressedCancel();
		disposeWindow();
	}
}
