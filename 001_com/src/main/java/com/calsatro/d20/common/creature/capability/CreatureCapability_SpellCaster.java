/*
 * Base type for a creature's spell-casting capability. Subclasses supply the spell UI, debiting,
 * resting and import, while this class holds the template link and two static helpers.
 * removeSpellFromArray drops one name from a String array. The static declareAvailableSpells
 * groups GenericSpell objects by level into ordered SpellBeingCast lists tagged with a caster
 * name.
 */
package com.calsatro.d20.common.creature.capability;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.spell.GenericSpell;
import com.calsatro.d20.common.game.spell.SpellBeingCast;
import com.calsatro.d20.common.game.spell.SpellBeingCastListener;
import com.calsatro.d20.common.game.spell.SpellMalformedException;
import com.calsatro.d20.common.game.spell.SpellUniverse;
import com.calsatro.d20.common.importer.ImportedSpell;
import com.calsatro.d20.common.lf.TabbedStackContent;
import com.sengent.common.logging.LoggingManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreatureCapability_SpellCaster extends CreatureCapability {
	
	private static final long serialVersionUID = -8134581378291075057L;
	protected static final String DELIM = "|";
	protected static final String SUB_DELIM = ";";
	protected static final String NO_SPELL_TOKEN = "~";

	/**
	 * Transient, so the field is not serialized and stays null after deserialization until
	 * assignTemplate is called again.
	 */
	protected transient CreatureCapabilityTemplate_SpellCaster _template;

	/** references the template that created this caster, be careful to use this as a read-only link */
	public void assignTemplate(CreatureCapabilityTemplate_SpellCaster template) {
		_template = template;
	}

	public CreatureCapabilityTemplate_SpellCaster accessTemplate() {
		return _template;
	}

	public abstract TabbedStackContent buildContent_Spell(AbstractApp app, SpellBeingCastListener listener, boolean editable);

	public abstract boolean debitSpell(GenericSpell spell, int cost, Object metadata);

	public abstract boolean debitSpell(GenericSpell spell, Object metadata);

	/**
	 * @param spellLevel
	 *            0 index is cantrips
	 * @return the count of remaining spells per level including cantrips
	 */
	public int countSpellsRemaining(byte spellLevel) {
		// By default this returns -127 (Byte.MIN_VALUE + 1), a negative value that no real count
		// can take, unless a subclass overrides the method.
		return Byte.MIN_VALUE + 1;
	}

	public abstract LinkedHashMap declareAvailableSpells();

	public abstract void rest();

	/**
	 * Only the first match is removed. The spell must be non-null because equals is called on it.
	 */
	public static String[] removeSpellFromArray(String[] spellsOriginal, String spell) {
		for (int i = 0; i < spellsOriginal.length; i++)
			if (spell.equals(spellsOriginal[i])) {
				// Example: removing "B" from ["A","B","C"] gives i=1; the first copy takes ["A"]
				// and the second copies "C" into index 1, giving ["A","C"].
				String[] spells = new String[spellsOriginal.length - 1];
				if (i > 0)
					System.arraycopy(spellsOriginal, 0, spells, 0, i);
				if (i < spellsOriginal.length - 1) {
					System.arraycopy(spellsOriginal, i + 1, spells, i, spellsOriginal.length - i - 1);
				}
				return spells;
			}
		// When nothing matches, the same array is returned unchanged after the log entry.
		LoggingManager.severe(CreatureCapability_SpellCaster.class, "Failed to remove nonexistent spell: " + spell);
		return spellsOriginal;
	}

	/**
	 * This is a static limit, refreshed from Rules on each call to the static
	 * declareAvailableSpells below.
	 */
	private static byte _maxSpellLevel = 9;

	public static LinkedHashMap declareAvailableSpells(String casterName, GenericSpell[] spells) {
		LinkedHashMap map = new LinkedHashMap();

		// The cast below expects this map to use Byte level keys and collections of spell-name
		// Strings as values.
		Map memorized = new SpellUniverse(spells).spawnLevelList();

		try {
			// If the lookup fails, the limit from the previous call, or the default 9, stays in
			// effect.
			_maxSpellLevel = ((Byte)Rules.getInstance().getFieldValue("Rules.Spell.MAX_SPELL_LEVEL")).byteValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Levels are visited in ascending order, so the LinkedHashMap keeps that order. Levels
		// above the maximum are dropped, and levels with no spells get no entry.
		for (byte l = 0; l <= _maxSpellLevel; l++) {
			Byte level = new Byte(l);
			if (memorized.containsKey(level)) {
				ArrayList spellsPerLevel = new ArrayList();
				Iterator i = ((Collection) memorized.get(level)).iterator();
				while (i.hasNext()) {
					try {
						// A malformed name is logged and skipped, but the rest of the level's
						// names still go into the list.
						spellsPerLevel.add(new SpellBeingCast(casterName, new GenericSpell((String) i.next(), l)));
					} catch (SpellMalformedException sme) {
						LoggingManager.warn(CreatureCapability_SpellCaster.class, sme.getMessage());
					}
				}
				map.put(level, spellsPerLevel);
			}
		}

		return map;
	}

	public abstract void importSpellsKnown(ImportedSpell[] spells);

	public abstract void importSpellsMemorized(ImportedSpell[] spells);

	/**Will default to No Op*/
	public void importSpellsDomain(Map domains){
	}
	
	public abstract Map getAllSpellGroups();

	public abstract void setCurrectSpellsWithLevels(Map<String, String[]> spells);

}
