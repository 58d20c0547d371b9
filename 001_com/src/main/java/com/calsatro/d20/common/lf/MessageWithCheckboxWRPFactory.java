package com.calsatro.d20.common.lf;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.lf.win.MGOKCancelReadyPanel;

/**
 * Builds OK/Cancel dialogs showing a message and one checkbox; OK reports the checkbox to the
 * control.
 */
public final class MessageWithCheckboxWRPFactory {

	/** What the dialog shows, and who hears the checkbox. */
	public interface Control {
		String getTitle();

		String getMessage();

		Dimension getMessageSize();

		String getCheckboxText();

		boolean isCheckboxSelected();

		void recognizeSelected(boolean checkboxSelected);

		/** Whether the dialog blocks the rest of the program while open. */
		boolean isModal();
	}

	private MessageWithCheckboxWRPFactory() {
	}

	public static Dimension getDefaultMessageSize() {
		// A new Dimension is returned each call, so callers may change it.
		return new Dimension(360, 120);
	}

	public static MGOKCancelReadyPanel buildOKCancel(Control control) {
		return new MessageWRP(control);
	}

	@SuppressWarnings("serial")
	private static final class MessageWRP extends D20OKCancelReadyPanel {
		private final Control _control;
		private final JCheckBox _check;

		MessageWRP(Control control) {
			_control = control;
			// Modality comes from the control and is set before the content is built.
			setModal(control.isModal());
			setLayout(new BorderLayout(0, 8));
			JTextArea text = D20LF.T.info(control.getMessage(), 14);
			text.setEditable(false);
			text.setOpaque(false);
			JScrollPane sPane = LAF.Area.sPaneVertical(text);
			// The message scrolls within the size the control gives.
			sPane.setPreferredSize(control.getMessageSize());
			_check = LAF.Check.dialog(control.getCheckboxText());
			// The checkbox starts from the control's current value.
			_check.setSelected(control.isCheckboxSelected());
			add(sPane, BorderLayout.CENTER);
			add(_check, BorderLayout.SOUTH);
		}

		@Override
		public String getTitle() {
			return _control.getTitle();
		}

		@Override
		protected void recognizePressedOK() {
			// Only OK reports the checkbox; Cancel leaves the control untold.
			_control.recognizeSelected(_check.isSelected());
		}
	}
}
