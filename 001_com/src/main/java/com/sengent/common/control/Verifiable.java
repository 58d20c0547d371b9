package com.sengent.common.control;

import com.sengent.common.control.exception.VerificationException;

/**
 * Something whose state can be checked before it is used or committed.
 */
public interface Verifiable
{
	/**
	 * Throws VerificationException, whose message tells the user what to fix, when the state is
	 * not acceptable.
	 */
	void verify() throws VerificationException;
}
