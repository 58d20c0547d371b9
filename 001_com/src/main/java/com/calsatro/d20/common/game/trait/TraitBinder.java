package com.calsatro.d20.common.game.trait;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import jxl.common.Logger;

public class TraitBinder
{
	public static class Keys
	{
		public static final String CLASS_NAME = "CreatureClass";

		private static final String FEATURES = "Features";
	}
	
	private static final Logger lg = Logger.getLogger(TraitBinder.class);

	private static final String DELIMITER = "|";

	/**
	 * Per instance, so each TraitBinder reads and writes only its own map.
	 */
	private Map<String, GenericTrait> _mapTraits;

	public TraitBinder()
	{
		_mapTraits = new HashMap<>();
	}

	/**
	 * Add the map of GenericTrait to the mapTraits
	 * 
	 * @param map
	 */
	public void putAll(HashMap<String, GenericTrait> map)
	{
		_mapTraits.putAll(map);
	}
	
	/**
	 * Add the map of GenericTrait to the mapTraits
	 * 
	 * @param map
	 */
	public void putAll(Map<String, GenericTrait> map)
	{
		_mapTraits.putAll(map);
	}

	/**
	 * Returns a collection view of the values contained in this map
	 * 
	 * @return
	 */
	public Collection<GenericTrait> getValues()
	{
		// Live view of the map: later puts and removals show through, and nothing is copied.
		return _mapTraits.values();
	}

	/**
	 * Keyed by getName(), so adding a trait whose name is already bound replaces the earlier
	 * trait.
	 */
	public void addTrait(GenericTrait trait, Byte level)
	{
		_mapTraits.put(trait.getName(), trait);
	}

	/**
	 * Returns the backing map itself, so changes made by the caller change this binder.
	 */
	public Map<String, GenericTrait> getTraits()
	{
		return _mapTraits;
	}
	
	public ArrayList<GenericTrait> getTraitsArrayList()
	{
		// Return a list of all traits.
		return new ArrayList<>(_mapTraits.values());
	}
	
	public GenericTrait[] getTraitsArray()
	{
		// return an array of all traits.
		return getTraitsArrayList().toArray(new GenericTrait[] {});
	}

	/**
	 * Return the trait requested
	 * 
	 * @param trait
	 * @return
	 */
	public GenericTrait getTrait(GenericTrait trait)
	{
		// Matches with equals() over every value rather than looking up by name. Returns null when
		// nothing matches.
		for (GenericTrait t : _mapTraits.values())
		{
			if (t.equals(trait))
			{
				return t;
			}
		}

		return null;
	}

	/**
	 * Returns the level of the given trait.
	 * 
	 * @param trait - The GenericTrait to get the level of.
	 * @return The matching trait's getLevel(), or 0 if it is not bound.
	 */
	public int getLevel(GenericTrait trait)
	{
		for (GenericTrait t : _mapTraits.values())
		{
			if (t.equals(trait))
			{
				return t.getLevel();
			}
		}

		return 0;
	}

}
