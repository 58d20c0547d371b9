package com.calsatro.d20.common.live;

import com.sengent.common.control.exception.VerificationException;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The checks the account forms put their fields through; a failed check names the field's problem
 * and puts the focus on it.
 */
final class LivePanel_Register {
	/**
	 * Counted in characters, spaces included.
	 */
	static final int MIN_PASSWORD_LENGTH = 6;

	static void ensureMinPasswordLength(String password, JPasswordField field) throws VerificationException {
		if (password.length() < MIN_PASSWORD_LENGTH) {
			field.requestFocusInWindow();
			throw new VerificationException("A password has at least " + MIN_PASSWORD_LENGTH + " characters.");
		}
	}

	/**
	 * The new password, typed the same in both fields.
	 */
	static String accessPassword(JPasswordField field, JPasswordField confirm) throws VerificationException {
		String password = new String(field.getPassword());
		// Length is checked before the match, so a short password is reported on the first field
		// even when the two fields differ.
		ensureMinPasswordLength(password, field);
		if (!password.equals(new String(confirm.getPassword()))) {
			confirm.requestFocusInWindow();
			throw new VerificationException("The passwords do not match.");
		}
		return password;
	}

	/**
	 * The new email address, typed the same in both fields.
	 */
	static String accessEmail(JTextField field, JTextField confirm) throws VerificationException {
		String email = field.getText().trim();
		int at = email.indexOf('@');
		// Only a minimal shape is checked: the first '@' is neither first nor last, and there are
		// no spaces. "a@b" passes; "@b", "a@" and "a b@c" fail.
		if (at <= 0 || at == email.length() - 1 || email.indexOf(' ') >= 0) {
			field.requestFocusInWindow();
			throw new VerificationException("Enter a valid email address.");
		}
		// The confirmation ignores case and surrounding spaces; the first field's trimmed text is
		// what is returned.
		if (!email.equalsIgnoreCase(confirm.getText().trim())) {
			confirm.requestFocusInWindow();
			throw new VerificationException("The email addresses do not match.");
		}
		return email;
	}

	static String accessPaizoToken(JTextField field) throws VerificationException {
		String token = field.getText().trim();
		// Only emptiness after trimming is checked, not the token's form.
		if (token.isEmpty()) {
			field.requestFocusInWindow();
			throw new VerificationException("Enter your Paizo access token.");
		}
		return token;
	}

	private LivePanel_Register() {
	}
}
