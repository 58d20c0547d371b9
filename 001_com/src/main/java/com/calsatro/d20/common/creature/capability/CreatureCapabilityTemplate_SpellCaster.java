/*
 * Base class for spell-casting capability templates built from a class definition's properties.
 * instantiate reads the SpellCaster property, creates the named subclass by reflection, and sets
 * its spell binder and casting ability. decode must be called after that, because it reads spells
 * through that binder. decode fills the spell list for each spell level, and the spells per day
 * and spells known for each class level. The maximum spell and class levels are static and are
 * reset from the rules by each constructor.
 */
package com.calsatro.d20.common.creature.capability;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.spell.GenericSpell;
import com.calsatro.d20.common.game.spell.SpellBinder;
import com.calsatro.d20.common.game.spell.SpellMalformedException;
import com.calsatro.d20.common.game.spell.SpellNotInstalledException;
import com.calsatro.d20.common.game.spell.SpellUniverse;
import com.calsatro.d20.common.game.spell.SpellsPerDay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public abstract class CreatureCapabilityTemplate_SpellCaster extends CreatureCapabilityTemplate
{
	private static final Logger lg = Logger.getLogger(CreatureCapabilityTemplate_SpellCaster.class);
	
	/**
	 * Static bounds shared by all instances; every constructor reloads them and falls back to 9
	 * and 20.
	 */
	private static byte _maxSpellLevel = 9;
	private static byte _maxClassLevel = 20;
	
	public CreatureCapabilityTemplate_SpellCaster() {
		try
		{
			_maxSpellLevel = ((Byte)Rules.getInstance().getFieldValue("Rules.Spell.MAX_SPELL_LEVEL")).byteValue();
			_maxClassLevel = ((Byte)Rules.getInstance().getFieldValue("Rules.CreatureClass.MAX_CLASS_LEVEL")).byteValue();
		}
		catch(Exception ex)
		{
			_maxSpellLevel = 9;
			_maxClassLevel = 20; //these should never happen.  This is just for errors.
		}
	}
	
	/**
	 * Separator used in every encoded property value.
	 */
	private static final String DELIMITER = "|";
	
	protected SpellBinder _binder;

	private SpellUniverse _universe;
	
	private byte _ability;
	
	private SpellsPerDay _spellsPerDay = new SpellsPerDay();
	
	public abstract CreatureCapability_SpellCaster spawn();
	
	/**
	 * The SpellCaster value holds the subclass name, then the ability name, separated by '|'; the
	 * rules turn the ability name into a byte id. This throws if the property or either token is
	 * missing, the class is not found, or it cannot be created with a no-argument constructor.
	 */
	public static CreatureCapabilityTemplate_SpellCaster instantiate(SpellBinder binderSpells, Properties props)
	throws Exception
	{
		StringTokenizer sToke = new StringTokenizer(props.getProperty(Keys.SPELL_CASTER), DELIMITER);
		
		String classname = sToke.nextToken();
		
		CreatureCapabilityTemplate_SpellCaster spellCasting = (CreatureCapabilityTemplate_SpellCaster) Class.forName(classname).newInstance();
		spellCasting._binder = binderSpells;
		
		spellCasting._ability = ((Byte)Rules.getInstance().invokeMethod("Rules.Ability.getID", sToke.nextToken())).byteValue();
		
		return spellCasting;
	}

	public void decode(CreatureClassTemplate template, Properties props)
	{
		_universe = decodeSpellsForLevel(_binder, props);
		_spellsPerDay = decodeSpellsPerDay(props);
	}
	
	/**
	 * Names whose retry has already failed once. The set is shared across instances, so the short
	 * message is logged only the first time for each name.
	 */
	private static Set<String> _notInstalled = new HashSet<String>();
	
	/**
	 * Reads keys Spells0 up to Spells plus the maximum spell level; each value lists names split
	 * by '|'. Names missing from the binder are added at that level and then created again. Names
	 * that stay malformed are logged and left out of the universe.
	 */
	private SpellUniverse decodeSpellsForLevel(SpellBinder binderSpells, Properties props)
	{
		ArrayList spells = new ArrayList();
		
		// First we grab each level of spells
		for( byte lvl = 0; lvl <= _maxSpellLevel; lvl++ )
		{
			String key = Keys.SPELL_OF_LEVEL+Byte.toString(lvl);
			
			String encoded = props.getProperty(key, "");
			
			StringTokenizer sToke = new StringTokenizer(encoded, DELIMITER);
			while(sToke.hasMoreTokens())
			{
				String spellName = sToke.nextToken();
				
				boolean retry = false;
				try
				{
					// We make sure that the spell definition can be found locally
					binderSpells.accessSpell(spellName);
					
					spells.add(new GenericSpell(spellName, lvl));
				}
				catch(SpellNotInstalledException snie)
				{
					binderSpells.addSpell(spellName, lvl);
					retry = true;
				}
				catch(SpellMalformedException sme)
				{
					lg.debug("Malformed spell: "+spellName, sme);
				}
				
				if( retry )
				{
					try
					{
						spells.add(new GenericSpell(spellName, lvl));
					}
					catch(SpellMalformedException sme2)
					{
						// The first failure for a name logs only the message; later failures add
						// the stack trace when debug logging is on.
						if( _notInstalled.add(spellName) )
						{
							lg.debug(sme2.getMessage());
						}
						else
						{
							if( lg.isDebugEnabled() )
							{
								lg.debug(sme2.getMessage(), sme2);
							}
						}
					}
				}
							
			}
		}
		
		return new SpellUniverse(spells);
	}
	
	/**
	 * Reads PerDay1 up to the maximum class level, passing empty tokens when a key is absent.
	 * Known1 onward is read only if a property named exactly Known exists, and empty values are
	 * skipped.
	 */
	private SpellsPerDay decodeSpellsPerDay(Properties props)
	{
		SpellsPerDay spellsPerDay = new SpellsPerDay();
		
		for(byte lvl = 1; lvl <= _maxClassLevel; lvl++)
		{
			String key = Keys.SPELL_PER_DAY+Byte.toString(lvl);
			
			String encoded = props.getProperty(key, "");

			spellsPerDay.assignSpellsForLevel(lvl, new StringTokenizer(encoded, DELIMITER));
		}
		if(props.containsKey(Keys.SPELLS_KNOWN)) {
			for(byte lvl = 1; lvl <= _maxClassLevel; lvl++)
			{
				String key = Keys.SPELLS_KNOWN+Byte.toString(lvl);
				
				String encoded = props.getProperty(key, "");
				if(!encoded.isEmpty()) {
					spellsPerDay.assignSpellsKnownForLevel(lvl, new StringTokenizer(encoded, DELIMITER));
				}
			}
		}
		return spellsPerDay;
	}
	
	private static class Keys
	{
		private static final String SPELL_CASTER = "SpellCaster";
		private static final String SPELL_OF_LEVEL = "Spells";
		private static final String SPELL_PER_DAY = "PerDay";
		private static final String SPELLS_KNOWN = "Known";
	}
	
	public SpellBinder accessSpellBinder()
	{
		return _binder;
	}
	
	public SpellUniverse accessUniverse()
	{
		return this._universe;
	}
	
	public byte accessAbility()
	{
		return this._ability;
	}
	
	public SpellsPerDay accessSpellsPerDay()
	{
		return this._spellsPerDay;
	}
}
