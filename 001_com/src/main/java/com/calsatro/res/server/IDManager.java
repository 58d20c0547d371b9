package com.calsatro.res.server;

import java.util.BitSet;

/**
 * Hands out the IDs of a category's entities within [min, max]. The IDs 0 to reserveCount - 1 are
 * held back (only assigned when named, as the manually specified category does); new IDs come
 * from reserveCount upward, then from min upward.
 */
final class IDManager {
	/**
	 * Bit i stands for ID min + i: with min -100, ID 5 is bit 105.
	 */
	private final short _reserveCount;
	private final short _min;
	private final short _max;
	private final BitSet _assigned = new BitSet();

	IDManager(short reserveCount, short min, short max) {
		_reserveCount = reserveCount;
		_min = min;
		_max = max;
	}

	short getReserveCount() {
		return _reserveCount;
	}

	private int index(short id) {
		return id - _min;
	}

	void assignID(short id) {
		_assigned.set(index(id));
	}

	void unassignID(short id) {
		_assigned.clear(index(id));
	}

	void unassignAll() {
		_assigned.clear();
	}

	/**
	 * Assigns and returns the next free ID.
	 */
	Short getNextIDToAssign() {
		// The search starts at reserveCount's bit, so held-back IDs are skipped.
		int free = _assigned.nextClearBit(index(_reserveCount));
		if (free > index(_max)) {
			free = _assigned.nextClearBit(0);
			if (free >= index((short) 0))
				throw new IllegalStateException("No RES IDs left to assign");
		}
		// The bit is marked before returning, so the same ID is never handed out twice.
		_assigned.set(free);
		return (short) (free + _min);
	}
}
