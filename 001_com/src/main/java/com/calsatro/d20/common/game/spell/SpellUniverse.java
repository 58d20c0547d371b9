/*
 * Holds a set of spells keyed by name and answers lookups, subsets and level groupings over them.
 * Lookups lower-case the requested name, while both public constructors key each spell by its own
 * accessName, so those keys must already be lower case to be found. When hasSpell or
 * spawnIntersection meets a missing name, it adds a new SpellTemplate to this universe, so those
 * calls change the receiver. The spawn methods build new universes through the private map
 * constructor, which adopts the given map as it is.
 */
package com.calsatro.d20.common.game.spell;

import com.sengent.common.ObjectLibrary;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpellUniverse implements Serializable
{
	private static final long serialVersionUID = 6739350070525091722L;

	/**
	 * Name-to-spell map, raw typed, so values are cast to GenericSpell on every read.
	 */
	private HashMap _spells;

	public SpellUniverse(List spells)
	{
		this(new HashMap());

		Iterator i = spells.iterator();
		// Stops at the first null element, so any spells after it are ignored; a later spell with
		// the same name replaces an earlier one.
		while( i.hasNext() )
		{
			GenericSpell spell = ( GenericSpell )i.next();
			if( spell == null )
				break;
			
			_spells.put( spell.accessName(), spell );
		}
	}
	
	public SpellUniverse(GenericSpell spells[])
	{
		this(new HashMap());

		// Every element must be non-null, since accessName is called on each one.
		for(int i=0; i < spells.length; i++)
		{
			_spells.put( spells[i].accessName(), spells[i]);
		}
	}

	private SpellUniverse(HashMap spells)
	{
		_spells = spells;
	}

	public GenericSpell[] accessFlattenedSpells()
	{
		// The set keeps each spell object once before sorting, and the sort relies on the spells'
		// natural ordering.
		Set spellSet = new HashSet();
		spellSet.addAll( _spells.values() );
		ArrayList spells = new ArrayList();
		spells.clear();
		spells.addAll( spellSet );
		Collections.sort( spells );
		return ( GenericSpell[] )( ( GenericSpell[] )spells.toArray( new GenericSpell[ 0 ] ) );
	}

	public GenericSpell accessSpell(String spellName)
		throws SpellNotFoundException
	{
		spellName = spellName.toLowerCase();
		// Returns the stored spell, or throws with the lower-cased name; a null name fails at
		// toLowerCase before any lookup.
		GenericSpell spell = ( GenericSpell )_spells.get( spellName.toLowerCase() );
		if(spell == null)
			throw new SpellNotFoundException(spellName);

		return spell;
	}

	public boolean addSpell(String spellName)
	{
		try
		{
			// Replaces any existing entry under that name with a fresh template; false means the
			// template constructor rejected the name and the map is unchanged.
			_spells.put(spellName.toLowerCase(), new SpellTemplate(spellName.toLowerCase()));
			return true;
		}
		catch(SpellMalformedException e)
		{
			return false;
		}
	}

	public boolean hasSpell(String spellName)
	{
		if(_spells.get(spellName.toLowerCase()) != null)
			return true;

		// A missing name is added as a template, so true here can mean the spell was just created.
		return addSpell(spellName);
	}

	public SpellUniverse spawnIntersection(String spellNames[])
	{
		// Only spells already in the map are collected here; a missing name is put into this
		// universe's own map when a template can be built for it.
		ArrayList spells = new ArrayList(spellNames.length);
		for(int i = 0; i < spellNames.length; i++)
		{
			GenericSpell spell = ( GenericSpell )_spells.get( spellNames[i].toLowerCase() );
			if(spell != null)
			{
				spells.add(spell);
			}
			else
			{
				LoggingManager.warn(SpellUniverse.class, "Spell " + spellNames[i] + " not found in universe; attempting to add it");
				try
				{
					SpellTemplate newSpell = new SpellTemplate(spellNames[i].toLowerCase());
					_spells.put(spellNames[i].toLowerCase(), newSpell);
					spell = ( GenericSpell )_spells.get(spellNames[i].toLowerCase());
					LoggingManager.info(SpellUniverse.class, "Spell " + spellNames[i] + " add to spell universe.");
				}
				catch(SpellMalformedException e)
				{
					LoggingManager.warn(SpellUniverse.class, "Spell " + spellNames[i] + " could not be added to spell universe");
				}
			}
		}

		return new SpellUniverse(spells);
	}

	public SpellUniverse spawnComplement(String spellNames[])
	{
		// Deep copy through serialization, so removing names leaves this universe's map untouched.
		HashMap spells = ( HashMap )ObjectLibrary.deepCloneUsingSerialization( _spells );
		for(int i = 0; i < spellNames.length; i++)
			spells.remove(spellNames[i].toLowerCase());

		return new SpellUniverse(spells);
	}
	
	public GenericSpell[] spawn(String spellNames[])
	{
		ArrayList spells = new ArrayList(spellNames.length);
		for(int i = 0; i < spellNames.length; i++)
		{
			try
			{
				// Names absent from the map are logged and skipped, so the result can be shorter
				// than the input.
				spells.add(accessSpell(spellNames[i].toLowerCase()));
			}
			catch(SpellNotFoundException snfe)
			{
				LoggingManager.warn(SpellUniverse.class, "[spawn] " + snfe.getMessage());
			}
		}
		return (GenericSpell[])spells.toArray(new GenericSpell[0]);
	}
	
	public SpellUniverse spawnForLevels(int start, int stop)
	{
		HashMap u = new HashMap();
		GenericSpell spells[] = accessFlattenedSpells();
		for(int i = 0; i < spells.length; i++)
		{
			int level = spells[i].accessLevel();
			// Both ends are inclusive: start 1 and stop 3 keep levels 1, 2 and 3, and a start
			// greater than stop gives an empty universe.
			if(level >= start && level <= stop)
				u.put(spells[i].accessName(), spells[i]);
		}

		return new SpellUniverse(u);
	}

	public Map spawnLevelList()
	{
		Map mapLevels = new HashMap();
		GenericSpell spells[] = accessFlattenedSpells();
		for(int i = 0; i < spells.length; i++)
		{
			// Groups names under a Byte level key; the source array is sorted, so names within
			// each level list keep that order.
			Byte key = new Byte(spells[i].accessLevel());
			ArrayList level = ( ArrayList )mapLevels.get(key);
			if(level == null)
			{
				level = new ArrayList();
				mapLevels.put(key, level);
			}
			level.add(spells[i].accessName());
		}

		return mapLevels;
	}
}
