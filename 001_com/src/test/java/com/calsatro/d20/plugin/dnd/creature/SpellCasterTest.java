/*
 * Checks spellcasting capabilities built from class data and by direct construction. caster writes
 * a Mage class into Properties: the caster type and casting ability, spells of levels 0 and 1, and
 * the per-day table. It decodes them against a SpellBinder holding those spells, gives the class
 * to the test's creature and returns the class's spellcasting. Tests cast with debitSpell, which
 * returns whether the spell was spent, read the counts left per level and call rest to restore
 * them; the cleric and druid are built directly.
 */
package com.calsatro.d20.plugin.dnd.creature;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.calsatro.d20.common.D20Rules.Ability;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.creature.capability.CreatureCapability_SpellCaster;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.spell.GenericSpell;
import com.calsatro.d20.common.game.spell.SpellBinder;
import com.calsatro.d20.common.importer.ImportedSpell;

// Casters read from class data as the campaign ships it: spells known or prepared, spent, rested.
class SpellCasterTest {
	/**
	 * JUnit makes a new test instance for each test method by default, so each test starts from a
	 * fresh Mage creature.
	 */
	private final CreatureTemplate _ctr = CreatureTemplateFactory.create("Mage");

	private CreatureCapability_SpellCaster caster(String template, String ability) {
		Properties props = new Properties();
		// The SpellCaster value is the caster class's full name and the ability, split by "|".
		// PerDay1 lists ten levels, with "-" for none; the counts checked below show 3 at level 0
		// and 2 at level 1.
		props.setProperty("SpellCaster", "com.calsatro.d20.plugin.dnd.creature." + template + "|" + ability);
		props.setProperty("Spells0", "light");
		props.setProperty("Spells1", "magic missile|sleep");
		props.setProperty("PerDay1", "3|2|-|-|-|-|-|-|-|-");
		SpellBinder spells = new SpellBinder();
		for (String s : new String[] { "light", "magic missile", "sleep" })
			spells.addSpell(s);
		GenericCreatureClass c = new GenericCreatureClass(CreatureClassTemplate.decode(spells, "Mage", props));
		_ctr.getClasses().assignClasses(Arrays.asList(c));
		// The class is assigned to the creature and told its creature before getSpellcasting is
		// read.
		c.setCreature(_ctr);
		return c.getSpellcasting();
	}

	@Test
	void sorcererCastsKnownSpellsUntilTheDayRunsOutThenRests() throws Exception {
		SpellCaster_Spontaneous sorcerer = (SpellCaster_Spontaneous) caster("SpellCasterTemplate_Spontaneous", "Cha");
		sorcerer.setSpellsKnown(new String[] { "magic missile", "light" });
		assertEquals(2, sorcerer.declareAvailableSpells().size());
		GenericSpell missile = new GenericSpell("magic missile", (byte) 1);
		assertTrue(sorcerer.debitSpell(missile, null));
		assertTrue(sorcerer.debitSpell(missile, null));
		// Two level-1 slots: the third cast is refused, and the available spells drop from 2 to 1
		// because only light, of level 0, is left.
		assertFalse(sorcerer.debitSpell(missile, null));
		assertEquals(1, sorcerer.declareAvailableSpells().size());
		sorcerer.rest();
		// rest refills the level-1 slots to 2.
		assertEquals(2, sorcerer.countSpellsRemaining((byte) 1));
	}

	@Test
	void highCastingAbilityGivesBonusSpells() {
		CreatureCapability_SpellCaster sorcerer = caster("SpellCasterTemplate_Spontaneous", "Cha");
		_ctr.setAbilityScoreBase(Ability.CHA, (byte) 18, true); // +4: one more of levels 1 to 4
		// So level 1 rises from 2 to 3, and level 0 stays at 3 with no bonus; level 2 is "-" in
		// the table and stays 0 despite the bonus.
		assertEquals(3, sorcerer.countSpellsRemaining((byte) 1));
		assertEquals(3, sorcerer.countSpellsRemaining((byte) 0));
		assertEquals(0, sorcerer.countSpellsRemaining((byte) 2));
	}

	@Test
	void wizardCastsWhatItPreparedOnce() throws Exception {
		SpellCaster_Prepared wizard = (SpellCaster_Prepared) caster("SpellCasterTemplate_Prepared", "Int");
		// Three level-1 preparations against two slots: rest memorizes all three, and each cast
		// removes one copy. Once both slots are spent, a missile still memorized is refused; a
		// second rest restores 2 slots and all three memorized names.
		wizard.setSpellsChosen(new String[] { "magic missile", "magic missile", "sleep" });
		wizard.rest();
		GenericSpell missile = new GenericSpell("magic missile", (byte) 1);
		assertTrue(wizard.debitSpell(missile, null));
		assertArrayEquals(new String[] { "magic missile", "sleep" }, wizard.getSpellsMemorized());
		assertTrue(wizard.debitSpell(new GenericSpell("sleep", (byte) 1), null));
		assertFalse(wizard.debitSpell(missile, null)); // prepared, but no slot left today
		assertArrayEquals(new String[] { "magic missile" }, wizard.getSpellsMemorized());
		wizard.rest();
		assertEquals(2, wizard.countSpellsRemaining((byte) 1));
		assertEquals(3, wizard.getSpellsMemorized().length);
	}

	@Test
	void wizardKeepsItsSlotWhenTheSpellWasNotPrepared() throws Exception {
		SpellCaster_Prepared wizard = (SpellCaster_Prepared) caster("SpellCasterTemplate_Prepared", "Int");
		wizard.setSpellsChosen(new String[] { "magic missile" });
		wizard.rest();
		// Sleep was not prepared, so the cast is refused and no slot is taken.
		assertFalse(wizard.debitSpell(new GenericSpell("sleep", (byte) 1), null));
		assertEquals(2, wizard.countSpellsRemaining((byte) 1));
	}

	@Test
	void clericKeepsEveryImportedDomainSpell() {
		SpellCaster_Cleric cleric = new SpellCaster_Cleric();
		// Domain Sun holds spells of levels 1 and 3; both land, in order, under the domainChosen
		// group.
		cleric.importSpellsDomain(Map.of("Sun", Arrays.asList(new ImportedSpell("bless", 1), new ImportedSpell("heat metal", 3))));
		assertArrayEquals(new String[] { "bless", "heat metal" }, cleric.getAllSpellGroups().get("domainChosen"));
	}

	@Test
	void druidSpendsTheMemorizedSpellItCasts() throws Exception {
		SpellCaster_Druid druid = new SpellCaster_Druid();
		druid.setSpellsMemorized(new String[] { "sleep", "light" });
		// The spell cast is removed from the memorized list, leaving light.
		assertTrue(druid.debitSpell(new GenericSpell("sleep", (byte) 1), 1, null));
		assertArrayEquals(new String[] { "light" }, druid.getSpellsMemorized());
	}
}
