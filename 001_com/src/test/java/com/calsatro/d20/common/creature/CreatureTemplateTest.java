/*
 * Checks how CreatureTemplate totals saves and how GenericSkill totals a skill check. Each test
 * starts from a fresh template, sets ability scores through score(), and then either assigns class
 * levels built by level() or sets a base save directly. The totals are compared with the sums
 * worked out in the trailing comments.
 */
package com.calsatro.d20.common.creature;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calsatro.d20.common.D20Rules.Ability;
import com.calsatro.d20.common.D20Rules.Save;
import com.calsatro.d20.common.game.creatureclass.CreatureClassTemplate;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.game.skill.GenericSkill;

// Saves and skill checks as the save menu and skill rolls read them.
class CreatureTemplateTest {
	private CreatureTemplate _ctr;

	@BeforeEach
	void setUp() {
		_ctr = CreatureTemplateFactory.create("Hero");
	}

	private void score(byte ability, int value) {
		_ctr.setAbilityScoreBase(ability, (byte) value, true);
	}

	/**
	 * Builds a class from Properties holding an AttackRate and a pipe-separated SavingThrows list
	 * of good saves. "Fort|Will" makes Fort and Will good and leaves Reflex poor, as the Cleric
	 * totals below show.
	 */
	private static GenericCreatureClass level(String name, String rate, String saves, int level) {
		Properties props = new Properties();
		props.setProperty("AttackRate", rate);
		props.setProperty("SavingThrows", saves);
		GenericCreatureClass c = new GenericCreatureClass(CreatureClassTemplate.decode(null, name, props));
		c.setLevel((byte) level);
		return c;
	}

	@Test
	void clericSavesFollowTheClassAndAbilities() {
		_ctr.getClasses().assignClasses(Arrays.asList(level("Cleric", "0.75", "Fort|Will", 3)));
		score(Ability.CON, 14);
		score(Ability.DEX, 9);
		score(Ability.WIS, 12);
		_ctr.setSaveMod(Save.WILL, (byte) 1, true);
		assertEquals(5, _ctr.getSave(Save.FORT)); // 2 + 3/2 good, +2 Con
		assertEquals(0, _ctr.getSave(Save.REF)); // 3/3 poor, -1 Dex
		assertEquals(5, _ctr.getSave(Save.WILL)); // 3 good, +1 Wis, +1 misc
	}

	@Test
	void creatureWithoutClassesKeepsItsOwnBaseSave() {
		// With no classes assigned, this base is used: 4 plus the Con 7 modifier of -2 gives 2.
		_ctr.setSaveBase(Save.FORT, (byte) 4, true);
		score(Ability.CON, 7);
		assertEquals(2, _ctr.getSave(Save.FORT));
	}

	@Test
	void skillCheckAddsRanksAbilityMiscAndArmourPenalty() {
		score(Ability.STR, 15);
		score(Ability.WIS, 14);
		_ctr.getSkillPenalty().setPenalty(-3);
		GenericSkill climb = new GenericSkill("Climb", Ability.STR, null);
		climb.setRanks((short) 4);
		climb.setMisc((short) 1);
		assertEquals(4, climb.getCurrentBonus(_ctr)); // 4 + 2 + 1 - 3
		GenericSkill spot = new GenericSkill("Spot", Ability.WIS, null);
		// Spot ends at the Wis 14 modifier of 2 alone, so the -3 penalty that Climb takes is not
		// applied to it. Craft, tied to no ability, totals just its 2 ranks.
		assertEquals(2, spot.getCurrentBonus(_ctr)); // no ranks, no penalty
		GenericSkill craft = new GenericSkill("Craft", Ability.NONE, null);
		craft.setRanks((short) 2);
		assertEquals(2, craft.getCurrentBonus(_ctr));
	}
}
