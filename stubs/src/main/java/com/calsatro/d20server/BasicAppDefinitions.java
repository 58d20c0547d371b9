// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.d20server;

import java.security.PublicKey;

public final class BasicAppDefinitions {
	/**
	 * The online service's public key. No vendor key ships here, and the local stand-in service
	 * needs none: null.
	 */
	public static PublicKey buildServerPublicKey() {
		return null;
	}

	private BasicAppDefinitions() {
	}
}
