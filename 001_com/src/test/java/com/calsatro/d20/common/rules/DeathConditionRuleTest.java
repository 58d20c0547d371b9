/*
 * Tests each DeathConditionRule by hurting a 30 hit point creature from 5 HP and resolving its
 * state. Each case sits at a threshold, one damage point apart.
 */
package com.calsatro.d20.common.rules;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calsatro.d20.common.D20Rules.Ability;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.game.trait.GenericTrait;
import com.calsatro.d20.common.rules.DeathConditionRule.DeathCondition;

// What becomes of a creature at 0 hit points and below, by the chosen rule.
class DeathConditionRuleTest {
	private CreatureTemplate _ctr;

	@BeforeEach
	void setUp() {
		_ctr = CreatureTemplateFactory.create("Victim");
		_ctr.setHPMax((short) 30);
		_ctr.setHP((short) 5);
	}

	/**
	 * HP is reset to 5 before each hit, so damage d leaves 5-d: 4 leaves 1, 5 leaves 0, 14 leaves
	 * -9 and 15 leaves -10.
	 */
	private DeathCondition after(DeathConditionRule rule, int damage) {
		_ctr.setHP((short) 5);
		// The rule reads hurt's result together with the creature; the first argument is null.
		return rule.resolve(null, _ctr.hurt(damage), _ctr);
	}

	@Test
	void defaultRuleDisablesAtZeroAndKillsAtMinusTen() {
		DeathConditionRule rule = new AdditionalRules().getDeathCondition();
		// From AdditionalRules' default rule: 1 HP is Alive, 0 is Disabled, -9 is Dying and -10 is
		// Dead.
		assertEquals(DeathCondition.Alive, after(rule, 4));
		assertEquals(DeathCondition.Disabled, after(rule, 5));
		assertEquals(DeathCondition.Dying, after(rule, 14));
		assertEquals(DeathCondition.Dead, after(rule, 15));
	}

	@Test
	void diehardKeepsADyingCreatureDisabled() throws Exception {
		GenericTrait diehard = new GenericTrait(null, (byte) 1, "Feat", "Diehard", null, null, null, null);
		// The trait is keyed with makeKey, so the creature finds it as Diehard.
		_ctr.setTraits(java.util.Collections.singletonMap(GenericTrait.makeKey(diehard), diehard));
		assertEquals(DeathCondition.Disabled, after(new DeathCondition_Fixed(), 14));
		assertEquals(DeathCondition.Dead, after(new DeathCondition_Fixed(), 15));
	}

	@Test
	void constitutionRuleKillsAtMinusConstitution() {
		_ctr.setAbilityScoreBase(Ability.CON, (byte) 12, true);
		// With Con 12: 16 damage leaves -11, which is Dying; 17 leaves -12, which is Dead.
		assertEquals(DeathCondition.Dying, after(new DeathCondition_Ability(), 16));
		assertEquals(DeathCondition.Dead, after(new DeathCondition_Ability(), 17));
	}

	@Test
	void shareOfMaximumRuleKillsAtMinusMaximum() {
		// With HPMax 30: 34 damage leaves -29, which is Dying; 35 leaves -30, which is Dead.
		assertEquals(DeathCondition.Dying, after(new DeathCondition_PercMax(), 34));
		assertEquals(DeathCondition.Dead, after(new DeathCondition_PercMax(), 35));
	}
}
