package com.calsatro.d20.common.game;

import com.calsatro.d20.common.init.GenericInitModel;

import java.io.Serializable;

/**
 * Finds a creature in the game by its UIN.
 */
public class Provider_CreatureByUIN implements Provider_AbstractCreatureInPlay, Serializable {
	private static final long serialVersionUID = -3060386180941813925L;

	/**
	 * Only the UIN is stored, so serializing the provider never carries a creature with it.
	 */
	private final long _uin;

	public Provider_CreatureByUIN(long uin) {
		_uin = uin;
	}

	public Provider_CreatureByUIN(AbstractCreatureInPlay creature) {
		this(creature.getUIN());
	}

	public long accessUIN() {
		return _uin;
	}

	/**
	 * @return the creature, or null when the game no longer has it
	 */
	@Override
	public AbstractCreatureInPlay provideCreature(GenericInitModel game) {
		// The cast expects the game to hold an AbstractCreatureInPlay under each UIN.
		return (AbstractCreatureInPlay) game.accessCreatureByUIN(_uin);
	}
}
