package com.calsatro.d20.common.rest.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * The JSON sent does not describe a creature (or a log entry) the way the routes take it.
 */
@ResponseStatus(HttpStatus.BAD_REQUEST)
public class IncorrectJSONException extends Exception {

	/**
	 * Checked. When it leaves a Spring handler, the response is 400 (Bad Request).
	 */
	public IncorrectJSONException() {
		super();
	}

	public IncorrectJSONException(String message) {
		super(message);
	}
}
