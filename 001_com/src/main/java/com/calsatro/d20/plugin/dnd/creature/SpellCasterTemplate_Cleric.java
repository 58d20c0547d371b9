/*
 * Decodes a spell-caster template that also reads domain spell lists from the properties, and
 * spawns SpellCaster_Cleric capabilities. decode runs the base decode and then decodeDomains,
 * which builds a map from domain name to spell array. The two access methods only read that map,
 * so decode must run before them.
 */
package com.calsatro.d20.plugin.dnd.creature;

import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.capability.CreatureCapabilityTemplate_SpellCaster;
import com.calsatro.d20.common.creature.capability.CreatureCapability_SpellCaster;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.spell.GenericSpell;
import com.calsatro.d20.common.game.spell.SpellMalformedException;
import com.sengent.common.logging.LoggingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class SpellCasterTemplate_Cleric extends CreatureCapabilityTemplate_SpellCaster {
	/**
	 * Maps each domain name to a fixed-length spell array, one slot per domain spell level; any
	 * slot that was not filled stays null.
	 */
	private Map _domains;

	private static final String DELIMITER = "|";

	private static class Keys {

		private static final String DOMAIN = "Domain";

	}

	@Override
	public CreatureCapability_SpellCaster spawn() {
		return new SpellCaster_Cleric();
	}

	@Override
	public void decode(CreatureClassTemplate creatureClassTemplate, Properties properties) {
		super.decode(creatureClassTemplate, properties);

		decodeDomains(properties);
	}

	private void decodeDomains(Properties properties) {
		// A fresh map is built on each decode, so calling decode again drops the domains read
		// earlier.
		this._domains = new LinkedHashMap();
		int domainKeyLength = Keys.DOMAIN.length();
		Iterator iterator = properties.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if (!key.startsWith(Keys.DOMAIN))
				continue;

			// The domain name is the text of the key after "Domain", so "DomainFire" is stored as
			// "Fire".
			String domain = key.substring(domainKeyLength);
			byte MAX_SPELL_LEVEL;
			float DOMAIN_SPELL_RATE;
			try {
				MAX_SPELL_LEVEL = (Byte) Rules.getInstance().getFieldValue("Rules.Spell.MAX_DOMAIN_SPELLS");
				DOMAIN_SPELL_RATE = (Float) Rules.getInstance().getFieldValue("Rules.Spell.DOMAIN_SPELL_RATE");
			} catch (Exception exc) {
				MAX_SPELL_LEVEL = 9;
				DOMAIN_SPELL_RATE = 1.0F;
			}
			GenericSpell[] domainSpells = new GenericSpell[MAX_SPELL_LEVEL];
			StringTokenizer tokenizer = new StringTokenizer(properties.getProperty(key, ""), DELIMITER);

			// Tokens beyond the array length are ignored, and if there are too few tokens the
			// trailing slots stay null.
			for (byte i = 0; i < domainSpells.length; i++)
				if (tokenizer.hasMoreTokens()) {
					String spellName = tokenizer.nextToken().toLowerCase();
					// At rate 1.0, slot 0 gets level 1 and slot 8 gets level 9. At rate 0.5, slot
					// 3 gives 2.5, which truncates to level 2.
					if (this._binder.hasSpell(spellName))
						try {
							// spell level of the i-th domain slot scales with the domain spell rate
							domainSpells[i] = new GenericSpell(spellName, (byte) (int) (i * DOMAIN_SPELL_RATE + 1.0F));
						} catch (SpellMalformedException exc) {
							LoggingManager.warn(SpellCasterTemplate_Cleric.class, exc.getMessage());
						}
					else
						LoggingManager.warn(SpellCasterTemplate_Cleric.class, "Ignoring domain spell: " + spellName + " not in Spell Binder");
				}
			this._domains.put(domain, domainSpells);
		}
	}

	String[] accessDomainsNames() {
		ArrayList keys = new ArrayList(this._domains.keySet());
		// Sorting makes the order of names independent of how the properties happen to be
		// iterated.
		Collections.sort(keys);
		return (String[]) keys.toArray(new String[0]);
	}

	GenericSpell[] accessDomainSpells(String domainName) {
		// Returns the stored array itself, or null if the domain name is unknown.
		return (GenericSpell[]) this._domains.get(domainName);
	}

}
