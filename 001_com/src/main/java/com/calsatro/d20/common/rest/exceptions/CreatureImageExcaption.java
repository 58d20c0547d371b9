package com.calsatro.d20.common.rest.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * A creature image could not be read or stored.
 */
@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
public class CreatureImageExcaption extends Exception {

	/**
	 * Checked. When it leaves a Spring handler, the response is 500 (Internal Server Error).
	 */
	public CreatureImageExcaption() {
		super();
	}

	public CreatureImageExcaption(String message) {
		super(message);
	}
}
