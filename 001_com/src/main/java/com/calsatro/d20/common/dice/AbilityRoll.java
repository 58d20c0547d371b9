package com.calsatro.d20.common.dice;

import java.io.Serializable;

/**
 * An ability check to roll: the ability's id (Rules.Ability) and its modifier.
 */
public class AbilityRoll implements Serializable {
	private static final long serialVersionUID = -2393317307591786283L;

	/**
	 * The id is a byte matching Rules.Ability. Both fields are fixed at construction, so a roll
	 * can be handed to listeners and serialized as is.
	 */
	private final byte _id;
	private final int _modifier;

	public AbilityRoll(byte id, int modifier) {
		_id = id;
		_modifier = modifier;
	}

	public byte getId() {
		return _id;
	}

	public int getModifier() {
		return _modifier;
	}
}
