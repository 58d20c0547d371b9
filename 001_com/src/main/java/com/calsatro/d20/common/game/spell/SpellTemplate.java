package com.calsatro.d20.common.game.spell;

/**
 * A spell as the rules know it (an entry of the installed spell list), without a level: the level
 * comes with the class that casts it.
 */
public class SpellTemplate extends GenericSpell {
	private static final long serialVersionUID = 2436098236521004133L;

	public SpellTemplate(String name) throws SpellMalformedException {
		// The level is 0 here; the base constructor may still reject the name.
		super(name, (byte) 0);
	}
}
