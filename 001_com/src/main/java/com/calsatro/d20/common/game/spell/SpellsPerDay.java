/*
 * Stores, for each class level, how many spells can be cast per day at each spell level and how
 * many are known in each category, parsed from token streams. The constructor sizes both tables
 * from Rules values, falls back to 9, 20 and 2 if reading them fails, and fills every cell with
 * CANNOT_CAST. The assign methods then each fill one class-level row. The access methods read a
 * row and add an ability-score bonus from Rules to the per-day counts.
 */
package com.calsatro.d20.common.game.spell;

import com.calsatro.d20.common.Rules;
import com.sengent.common.logging.LoggingManager;

import java.util.StringTokenizer;

public class SpellsPerDay
{
	/**
	 * Static, and rewritten by every constructor call, so all instances see the sizes read last.
	 */
	private static byte MAX_SPELL_LEVEL = 9;
	private static byte MAX_CLASS_LEVEL = 20;
	private static byte KNOWN_SPELL_CATEGORIES = 2;

	/**
	 * Marks a spell level or category the class cannot use at that class level; per-day reads turn
	 * it into 0.
	 */
	public static final byte CANNOT_CAST = -1;
	
	private byte _spells[][];
	private byte _spellsKnown[][];

	public SpellsPerDay()
	{
		try
		{
			MAX_SPELL_LEVEL = (Byte)Rules.getInstance().getFieldValue(
					"Rules.Spell.MAX_SPELL_LEVEL");
			MAX_CLASS_LEVEL = (Byte)Rules.getInstance().getFieldValue(
					"Rules.CreatureClass.MAX_CLASS_LEVEL");
			KNOWN_SPELL_CATEGORIES = (Byte)Rules.getInstance().getFieldValue(
					"Rules.Spell.KNOWN_SPELL_CATEGORIES");
		}
		catch(Exception e)
		{
			MAX_SPELL_LEVEL = 9;
			MAX_CLASS_LEVEL = 20;
			KNOWN_SPELL_CATEGORIES = 2;
		}
		
		// Rows are class levels 1 to MAX_CLASS_LEVEL stored at index level - 1; columns are spell
		// levels 0 to MAX_SPELL_LEVEL.
		_spells			= new byte[MAX_CLASS_LEVEL][MAX_SPELL_LEVEL + 1];
		_spellsKnown	= new byte[MAX_CLASS_LEVEL][KNOWN_SPELL_CATEGORIES];

		// create 'cannot memorize' spells
		byte level[] = new byte[MAX_SPELL_LEVEL + 1];
		for(int i = 0; i < level.length; i++)
			level[i] = CANNOT_CAST;

		// fill every class level with 'cannot cast'
		_spells[0] = level;
		for(int i = 1; i < _spells.length; i++)
			System.arraycopy(level, 0, _spells[i], 0, level.length);

		byte known[] = new byte[KNOWN_SPELL_CATEGORIES];
		for(int i = 0; i < known.length; i++)
			known[i] = CANNOT_CAST;
		
		for(int i = 0; i < _spellsKnown.length; i++)
			System.arraycopy(known, 0, _spellsKnown[i], 0, known.length);
	}
	
	public void assignSpellsForLevel(int level, StringTokenizer spellsPerDay)
	{
		int lvl = 0;
		while(spellsPerDay.hasMoreTokens() == true)
		{
			String token = null;

			try
			{
				token = spellsPerDay.nextToken();
				if(token.equals("-"))
				{
					// The column index advances before the value is parsed, so a bad token still
					// uses up its column and leaves its earlier value.
					_spells[level - 1][lvl++] = CANNOT_CAST;
					continue;
				}
				
				// Example: level 3 with tokens 3 2 - 1 sets row 2 to 3, 2, CANNOT_CAST, 1 and
				// leaves the later columns unchanged.
				_spells[level - 1][lvl++] = Byte.parseByte(token);
			}
			catch(NumberFormatException nfe)
			{
				LoggingManager.warn(SpellsPerDay.class, "Invalid spells per day token: " + token);
			}
			catch(Exception e)
			{
				// Tokens past the last column raise an index error that is logged as severe, and
				// the loop keeps consuming tokens.
				LoggingManager.severe(SpellsPerDay.class, "Failed to parse spells per day", e);
			}
		}
	}

	public byte[] accessSpellsPerDay(int casterLevel, int abilityScore)
	{
		// Class levels outside 1 to MAX_CLASS_LEVEL throw here; unlike the three-argument version,
		// this one does not catch that.
		byte[] spellsOriginal = _spells[casterLevel - 1];
		byte[] spells = new byte[spellsOriginal.length];

		for(int i = 0; i < spellsOriginal.length; i++)
		{
			if(spellsOriginal[i] != CANNOT_CAST)
			{
				int bonus = 0;
                try {
                    // If the Rules call fails, the bonus stays 0. Example: a base of 2 with a
                    // bonus of 1 gives 3, and the sum is narrowed to byte.
                    bonus = (Integer)Rules.getInstance().invokeMethod(
                    		"Rules.Spell.getBonusSpells", i, abilityScore);
                } catch(Exception e) {  e.printStackTrace(); }

				spells[i] = (byte)(spellsOriginal[i] + bonus);
			} else {
				spells[i] = 0;
			}
		}
		
		return spells;
	}
	
	public byte accessSpellsPerDay(int casterLevel, int spellLevel, int abilityScore)
	{
		byte spells;
		try
		{
			// Either index out of range gives 0 instead of throwing.
			spells = _spells[casterLevel - 1][spellLevel];
		}
		catch(IndexOutOfBoundsException e)
		{
			return 0;
		}
		
		if(spells != CANNOT_CAST)
		{
			int bonus = 0;
            try {
            	bonus = (Integer)Rules.getInstance().invokeMethod("Rules.Spell.getBonusSpells",
						spellLevel,	abilityScore);
            } catch(Exception e){
            	e.printStackTrace();
            }
			return (byte)(spells + bonus);
		} else {
			return 0;
		}
	}
	
	public void assignSpellsKnownForLevel(int level, StringTokenizer spellsKnown)
	{
		int lvl = 0;
		while(spellsKnown.hasMoreTokens() == true)
		{
			String token = null;
			try
			{
				token = spellsKnown.nextToken();
				if(token.equals("-"))
				{
					// Same column rules as assignSpellsForLevel: a dash stores CANNOT_CAST, and a
					// bad token still advances the category index.
					_spellsKnown[level - 1][lvl++] = CANNOT_CAST;
					continue;
				}
				
				_spellsKnown[level - 1][lvl++] = Byte.parseByte(token);
			}
			catch(NumberFormatException nfe)
			{
				LoggingManager.warn(SpellsPerDay.class, "Invalid spells known token: " + token);
			}
			catch(Exception e)
			{
				LoggingManager.severe(SpellsPerDay.class, "Failed to parse spells known", e);
			}
		}
	}
	
	public byte[] accessSpellsKnown(int casterLevel)
	{
		// Returns the stored row itself, so changes made by the caller alter this table;
		// categories never assigned hold CANNOT_CAST.
		byte[] spellsKnown = _spellsKnown[casterLevel - 1];
		return spellsKnown;
	}
}
