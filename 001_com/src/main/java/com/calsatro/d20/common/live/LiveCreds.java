/*
 * Keeps the Live password in a static field. The first obtainPassword shows a modal OK/Cancel
 * password dialog through SwingSafe and keeps what was typed. Later calls return the kept value
 * without asking until clearPassword empties it. Both methods are synchronized on the class, so
 * two threads cannot prompt at once or clear the password during a prompt.
 */
package com.calsatro.d20.common.live;

import com.calsatro.lf.SwingSafe;
import com.sengent.common.control.exception.UserCancelledException;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The D20PRO password, asked for once and kept in memory until cleared (after a failed use).
 */
public final class LiveCreds {
	private static final String DEFAULT_MESSAGE = "Please log in with your D20PRO password: ";

	private static String _password = null;

	public static String obtainPassword(Component anchor) throws UserCancelledException {
		return obtainPassword(DEFAULT_MESSAGE, anchor);
	}

	/**
	 * The kept password, or one the user types; Cancel throws UserCancelledException.
	 */
	public static synchronized String obtainPassword(final String message, final Component anchor) throws UserCancelledException {
		// A kept password is returned without asking, whatever message is passed.
		if (null != _password)
			return _password;

		// A one-element array carries the typed text out of the lambda; it is read once runWait
		// has returned.
		final String[] typed = new String[1];
		SwingSafe.runWait(() -> {
			JPasswordField field = new JPasswordField(20);
			JPanel area = new JPanel(new BorderLayout(0, 4));
			area.add(new JLabel(message), BorderLayout.NORTH);
			area.add(field, BorderLayout.CENTER);
			int choice = JOptionPane.showConfirmDialog(anchor, area, "D20PRO Password", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			// Cancel or closing the dialog leaves the slot null, which is turned into
			// UserCancelledException below.
			if (choice == JOptionPane.OK_OPTION)
				typed[0] = new String(field.getPassword());
		});

		if (null == typed[0])
			throw new UserCancelledException("password prompt cancelled");

		_password = typed[0];
		return _password;
	}

	public static synchronized void clearPassword() {
		_password = null;
	}

	/**
	 * Only static members; not to be instantiated.
	 */
	private LiveCreds() {
	}
}
