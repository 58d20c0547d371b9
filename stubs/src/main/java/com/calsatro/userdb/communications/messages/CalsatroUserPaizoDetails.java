// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.userdb.communications.messages;

import java.io.Serializable;

/**
 * The account's access token for a partner store, and whether the store accepted it.
 */
public class CalsatroUserPaizoDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _authToken;
	private final boolean _validated;

	public CalsatroUserPaizoDetails(String authToken, boolean validated) {
		_authToken = authToken;
		_validated = validated;
	}

	public String getAuthToken() {
		return _authToken;
	}

	public boolean isValidated() {
		return _validated;
	}
}
