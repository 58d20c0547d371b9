// Stand-in for the vendor's online service (account sign-in, marketplace, publishing), which cannot be had here.
package com.calsatro.userdb.communications.exceptions;

public class ChangePasswordException extends Exception {
	private static final long serialVersionUID = 1L;

	public ChangePasswordException(String message, Throwable cause) {
		super(message, cause);
	}
}
