/*
 * Builds an OK dialog whose read-only, word-wrapped text gives the exception's message and its
 * cause's message.
 */
package com.calsatro.d20.common.live;

import com.calsatro.d20.common.D20LF;
import com.calsatro.lf.win.MGOKReadyPanel;

import java.awt.BorderLayout;

import javax.swing.JTextArea;

/**
 * Tells the user the D20PRO Live service could not be reached, and why.
 */
final class ServerUnavailableWRP extends MGOKReadyPanel {
	private static final long serialVersionUID = 1L;

	ServerUnavailableWRP(LiveConnectionException lce) {
		// With no cause, the exception stands in for it, so its message appears twice.
		Throwable cause = null != lce.getCause() ? lce.getCause() : lce;
		// Sized at 6 rows by 40 columns.
		JTextArea text = new JTextArea("The D20PRO Live service is unavailable.\n\n" + lce.getMessage() + "\n" + cause.getMessage(), 6, 40);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setBorder(D20LF.Brdr.padded(8));
		add(text, BorderLayout.CENTER);
	}

	@Override
	public String getTitle() {
		return "Server Unavailable";
	}
}
