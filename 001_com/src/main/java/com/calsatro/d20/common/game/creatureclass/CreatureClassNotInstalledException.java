/*
 * User-visible error whose message is "Class not installed: " followed by the given name.
 */
package com.calsatro.d20.common.game.creatureclass;

import com.sengent.common.control.exception.UserVisibleException;

public class CreatureClassNotInstalledException extends UserVisibleException {
	private static final long serialVersionUID = 3120914655120512384L;

	public CreatureClassNotInstalledException(String name) {
		super("Class not installed: " + name);
	}
}
