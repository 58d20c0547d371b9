package com.calsatro.d20.dm.creature.merge.data;

/**
 * One ability score as the merge view sees it: current value, base and modifier.
 */
final class AbilityBundle {
	/**
	 * Stored as bytes, so each value lies within -128..127.
	 */
	final byte _val;
	final byte _base;
	final byte _mod;

	AbilityBundle(byte val, byte base, byte mod) {
		_val = val;
		_base = base;
		_mod = mod;
	}
}
