package com.calsatro.d20.common.game.creatureclass;

public class CreatureClassNotInstalledException extends Exception {
	private static final long serialVersionUID = 3120914655120512384L;

	public CreatureClassNotInstalledException(String name) {
		super("Class not installed: " + name);
	}
}
