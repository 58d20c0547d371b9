package com.calsatro.d20.common.rest.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * The route is not for this app (Judge or Player), or the creature is not the user's.
 */
@ResponseStatus(HttpStatus.FORBIDDEN)
public class UnsupportedFunctionalityException extends Exception {

	/**
	 * Checked. When it leaves a Spring handler, the response is 403 (Forbidden).
	 */
	public UnsupportedFunctionalityException() {
		super();
	}

	public UnsupportedFunctionalityException(String message) {
		super(message);
	}
}
