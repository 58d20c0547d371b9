// Stand-in for the program's licence file check, which cannot be had here. It stays in force: no
// licence verifies, whatever the file, setting or date.
package com.calsatro.license;

/**
 * Answers the program's licence questions. With no licence that can be verified, every answer is
 * "not verified" (truth false) and no value is found.
 */
public final class LicenseVerifier {
	private static final LicenseVerifier INSTANCE = new LicenseVerifier();

	/**
	 * One question put to the licence: the key asked for, whether it verified, and its value.
	 */
	public static final class KeyValueVerification {
		public final String key;
		public boolean truth;
		public String value;

		private KeyValueVerification(String key) {
			this.key = key;
		}
	}

	public static LicenseVerifier getInstance() {
		return INSTANCE;
	}

	/**
	 * Asks whether the licence file as a whole verifies.
	 */
	public KeyValueVerification verify() {
		return new KeyValueVerification("");
	}

	/**
	 * Asks whether the licence holds the key.
	 */
	public KeyValueVerification verify(String key) {
		return new KeyValueVerification(key);
	}

	/**
	 * Looks up the value of a key asked for before; none is found.
	 */
	public void verify(KeyValueVerification verification) {
		verification.truth = false;
		verification.value = null;
	}

	private LicenseVerifier() {
	}
}
