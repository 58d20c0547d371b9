package com.calsatro.d20.dm.options;

/**
 * The ways creature damage can be revealed, as the Judge's options list them and the game channel
 * screens by; "All" is the default.
 */
public final class DamageReveal {

	/**
	 * The choices run from the most revealed to the least. The first one is the default.
	 */
	public static final String[] CHOICES = { "All", "Team + dead or dying", "Player owned and team",
			"Player owned + dead or dying", "Player owned", "GM only", "None" };

	private DamageReveal() {
	}
}
