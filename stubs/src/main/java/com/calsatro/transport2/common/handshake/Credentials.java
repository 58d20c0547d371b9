// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.transport2.common.handshake;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An account name with its password, which travels only encoded (a SHA-256 of the name and the
 * password).
 */
public final class Credentials implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _username;
	private final String _encodedPassword;

	private Credentials(String username, String encodedPassword) {
		_username = username;
		_encodedPassword = encodedPassword;
	}

	public static Credentials createCredentials(String username, String password) {
		return new Credentials(username, encodePassword(username, password));
	}

	public static String encodePassword(String username, String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((username + ':' + password).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getUsername() {
		return _username;
	}

	public String getEncodedPassword() {
		return _encodedPassword;
	}
}
