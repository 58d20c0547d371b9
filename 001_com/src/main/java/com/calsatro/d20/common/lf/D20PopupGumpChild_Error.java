/*
 * A child popup titled Error that shows its message in a read-only, transparent, padded text area
 * 24 columns wide; its OK only closes its own window.
 */
package com.calsatro.d20.common.lf;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import com.calsatro.d20.common.D20LF;

/**
 * A child popup showing why the parent popup's OK failed.
 */
class D20PopupGumpChild_Error extends D20PopupGumpChild {

	private final String _message;

	D20PopupGumpChild_Error(D20PopupGump parent, String message) {
		super(parent, "Error");
		_message = message;
	}

	@Override
	protected JComponent buildContent() {
		JTextArea text = D20LF.T.info(_message, 14);
		text.setEditable(false);
		text.setOpaque(false);
		text.setColumns(24);
		text.setBorder(D20LF.Brdr.padded(4));
		return text;
	}

	@Override
	protected void commit(D20PopupGump parentGump) {
		// Only this popup's window is disposed; the parent gump passed in is left unchanged.
		accessWindow().dispose();
	}
}
