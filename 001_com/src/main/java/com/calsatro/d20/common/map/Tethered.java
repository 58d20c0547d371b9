package com.calsatro.d20.common.map;

/**
 * Something that follows a map object (a light or a marker tied to a creature or an item).
 */
public interface Tethered
{
	void recognizeMobMoved(GenericMapObject mob);

	void attach(GenericMapModel map);

	void detach(GenericMapModel map);
}
