/*
 * Tests ArmorClassModifiers on a Rogue with Dex 14, armour 4 and dodge 1. It checks the normal,
 * touch and flat-footed totals, with and without an effect's shield bonus, and with Uncanny Dodge
 * or a maximum Dex bonus.
 */
package com.calsatro.d20.common.rules;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.calsatro.d20.common.D20Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.game.effect.EffectModifierAC;

// Armour class as the attack card reads it: normal, touch, flat-footed.
class ArmorClassModifiersTest {

	/**
	 * Dex 14 gives +2, so the totals below are built from 10, armour 4, Dex 2 and dodge 1.
	 */
	private static CreatureTemplate defender() {
		CreatureTemplate ctr = CreatureTemplateFactory.create("Rogue");
		ctr.setAbilityScoreBase(D20Rules.Ability.DEX, (byte) 14, true);
		ctr.assignAC(D20Rules.AC.ARMOR, (byte) 4);
		ctr.assignAC(D20Rules.AC.DODGE, (byte) 1);
		return ctr;
	}

	@Test
	void touchDropsArmourAndFlatFootedDropsDexAndDodge() {
		EffectModifierAC shieldSpell = new EffectModifierAC();
		shieldSpell.getShieldModifier().setModifier(4);
		ArmorClassModifiers ac = new ArmorClassModifiers(defender(), shieldSpell);
		// Worked: normal is 10+4+4+2+1=21 with the shield effect and 17 without it; touch is
		// 10+2+1=13; flat-footed is 10+4+4=18.
		assertEquals(21, ac.resolveNormal_Modified());
		assertEquals(17, ac.resolveNormal_Raw());
		assertEquals(13, ac.resolveTouch_Modified());
		assertEquals(18, ac.resolveFlat_Modified());
	}

	@Test
	void uncannyDodgeKeepsDexWhenFlatFooted() throws Exception {
		CreatureTemplate ctr = defender();
		ctr.assignAC(D20Rules.AC.DODGE, (byte) 0);
		com.calsatro.d20.common.game.trait.GenericTrait uncanny = new com.calsatro.d20.common.game.trait.GenericTrait(
				null, (byte) 4, "Rogue", "Uncanny Dodge", null, null, null, null);
		ctr.setTraits(java.util.Collections.singletonMap("Rogue|Uncanny Dodge|4", uncanny));
		// With dodge cleared, flat-footed keeps Dex through Uncanny Dodge: 10+4+2=16.
		assertEquals(16, new ArmorClassModifiers(ctr, new EffectModifierAC()).resolveFlat_Modified());
	}

	@Test
	void maximumDexBonusOfArmourCapsDex() {
		CreatureTemplate ctr = defender();
		ctr.setMaxDexBonus((short) 1);
		ArmorClassModifiers ac = new ArmorClassModifiers(ctr, new EffectModifierAC());
		// A cap of 1 cuts Dex from +2 to +1: 10+4+1+1=16.
		assertEquals(16, ac.resolveNormal_Modified());
	}
}
