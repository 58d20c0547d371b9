package com.calsatro.d20.dm.transport;

/**
 * The rules for the names the participants of a session go by.
 */
public final class PlayerMessenger {
	/**
	 * Names that stand for the Judge; no Player may take them.
	 */
	public static final String[] JUDGE_ALIASES = { "GM", "Judge", "DM" };

	/**
	 * Letters, digits, spaces, '_', '-' and '.', starting with a letter or digit.
	 */
	public static boolean allowedParticipantName(String name) {
		// Character.isLetterOrDigit accepts letters and digits of any script, not only ASCII. An
		// empty name, or one starting with ' ', '_', '-' or '.', is refused.
		if (name == null || name.isEmpty() || !Character.isLetterOrDigit(name.charAt(0)))
			return false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// For example, "Ann-2.b" passes, and "Ann!" fails at the '!'.
			if (!Character.isLetterOrDigit(c) && c != ' ' && c != '_' && c != '-' && c != '.')
				return false;
		}
		return true;
	}

	public static String formatErrorMessage_ParticipantNameWithInvalidCharacters(String name) {
		return "The alias '" + name + "' is not allowed. Use letters, digits, spaces, '_', '-' and '.', and begin with a letter or digit.";
	}

	private PlayerMessenger() {
	}
}
