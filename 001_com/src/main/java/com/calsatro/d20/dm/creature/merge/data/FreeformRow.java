package com.calsatro.d20.dm.creature.merge.data;

/**
 * A spell known by a freeform caster, at its level.
 */
final class FreeformRow {
	/**
	 * A Byte object, so the level may be null.
	 */
	final Byte _level;
	final String _spellName;

	FreeformRow(Byte level, String spellName) {
		_level = level;
		_spellName = spellName;
	}
}
