// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.transport2.common.exceptions;

/**
 * The online service refused the account's credentials.
 */
public class AuthenticationException extends TransportException {
	private static final long serialVersionUID = 1L;

	public AuthenticationException(String message) {
		super(message);
	}
}
