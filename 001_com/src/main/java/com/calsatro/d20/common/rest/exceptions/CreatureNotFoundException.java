package com.calsatro.d20.common.rest.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * No creature of the game has the UIN asked for.
 */
@ResponseStatus(HttpStatus.NOT_FOUND)
public class CreatureNotFoundException extends RuntimeException {

	/**
	 * Unchecked. When it leaves a Spring handler, the response is 404 (Not Found).
	 */
	public CreatureNotFoundException() {
		super();
	}

	public CreatureNotFoundException(String message) {
		super(message);
	}
}
