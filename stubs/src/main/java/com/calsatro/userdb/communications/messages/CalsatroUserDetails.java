// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.userdb.communications.messages;

import java.io.Serializable;

public class CalsatroUserDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _email;

	public CalsatroUserDetails(String email) {
		_email = email;
	}

	public String getEmail() {
		return _email;
	}
}
