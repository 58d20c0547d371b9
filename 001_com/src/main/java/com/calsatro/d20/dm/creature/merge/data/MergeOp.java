package com.calsatro.d20.dm.creature.merge.data;

/**
 * What a merge does with one piece of creature data: keep the target's, take the incoming one, or
 * combine both (only where the data knows how).
 */
public enum MergeOp {
	/**
	 * Keep leaves the target's data in place; AutomergeDataContainer does nothing for it.
	 */
	Keep,
	Overwrite,
	/**
	 * Where the data does not support Merge, the incoming data overwrites instead.
	 */
	Merge
}
