/*
 * Represents a named, levelled spell as a Feature of type "Spell", ordered by level and then by
 * name. The two-argument constructor lowercases the name and rejects any name containing a
 * reserved character. Equality requires the same level and a case-insensitive name match.
 */
package com.calsatro.d20.common.game.spell;

import com.ralvavia.temp_extraction.plugin.feature.model.Feature;

import java.io.Serializable;

public class GenericSpell extends Feature implements Comparable, Serializable {
	
	private static final long serialVersionUID = -3476498842845820771L;

	public static final String TYPE = "Spell";
	
	/**
	 * Characters a spell name may not contain; the constructor checks each one in turn and throws
	 * on the first match.
	 */
	public static final char[] RESERVED = new char[]{'~', ';'};
	
	public GenericSpell() {
		featureType = TYPE;
	}

	public GenericSpell(String name, byte level) throws SpellMalformedException {
		name = name.toLowerCase();
		featureType = TYPE;
		
		for(int i = 0; i < RESERVED.length; ++i) {
			if(name.indexOf(RESERVED[i]) != -1)
				throw new SpellMalformedException(name, RESERVED[i]);
		}

		this.name = name;
		this.level = level;
	}
	
	public String accessName() {
		return name.toLowerCase();
	}
	
	public byte accessLevel() {
		return level;
	}

	/**
	 * Orders by level first, then by name: level 1 "shield" sorts before level 2 "aid" because 1 -
	 * 2 = -1. A non-spell argument compares as equal (0).
	 */
	public int compareTo(Object o) {
		if(o instanceof GenericSpell) {
			GenericSpell otherSpell = (GenericSpell) o;
			
			if(level != otherSpell.level)
				return level - otherSpell.level;
			
			return name.compareTo(otherSpell.name);
		}
		
		return 0;
	}

	public boolean equals(Object o) {
		if(this == o)
			return true;
		
		if(!(o instanceof GenericSpell))
			return false;

		GenericSpell spell = (GenericSpell) o;
		
		if(level != spell.level)
			return false;
		
		if(!name.equalsIgnoreCase(spell.name))
			return false;
		
		return true;
	}
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	public String toString() {
		return name.toLowerCase();
	}

}
