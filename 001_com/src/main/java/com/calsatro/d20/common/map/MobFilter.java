package com.calsatro.d20.common.map;

import com.calsatro.d20.common.geometry.Light;

/**
 * Picks map objects (creatures and items).
 */
@FunctionalInterface
public interface MobFilter
{
	boolean apply(GenericMapObject mob);

	/**
	 * Filters nothing out.
	 */
	MobFilter NONE = mob -> true;

	static MobFilter ownedLight(final Light light)
	{
		// Matches only mobs whose own lights contain this light, by the list's equals test.
		return mob -> mob.getLights().contains(light);
	}

	static MobFilter tetheredLight(final Light light)
	{
		// Tethering is a separate test from owning; a mob may pass one and fail the other.
		return mob -> mob.isTetheredTo(light);
	}
}
