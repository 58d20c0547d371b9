/*
 * Checks an attack from an Orc on an Elf with 20 hit points: to-hit, armour class, damage after
 * reduction and resistance, criticals, ammo and hit point loss. Each test overwrites the dice and
 * qualities of the Orc's first attack damage, declares it against the Elf, and rolls through a
 * ResolvedCreatureAttack. The dice are "1d1" plus a constant, so each roll has one known value.
 * Every declare rewrites the same damage object, so a declared attack must be hit before the next
 * declare.
 */
package com.calsatro.d20.common.creature.attack;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calsatro.d20.common.D20Rules;
import com.calsatro.d20.common.creature.CreatureDamageReduction;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.common.game.effect.EffectModifiers;
import com.calsatro.d20.common.rules.ArmorClassModifiers;
import com.calsatro.d20.common.target.Target_CreatureInPlay;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;

// One creature attacks another: to-hit, armour class, damage rolled and reduced, hit points lost.
class CreatureAttackDamageTest {
	/**
	 * Rebuilt before each test, so changes to templates never carry over between tests.
	 */
	private GameModel _game;
	private CreatureInPlay _attacker, _target;

	@BeforeEach
	void setUp() {
		_game = new GameModel();
		_attacker = _game.addCreature(CreatureTemplateFactory.create("Orc"), null, null, null, false);
		_target = _game.addCreature(CreatureTemplateFactory.create("Elf"), null, null, null, false);
		// Fixing the Elf at 20 hit points makes the loss checkable: 20 - 3 = 17 in the first test.
		_target.getTemplate().setHPMax((short) 20);
		_target.getTemplate().setHP((short) 20);
	}

	/**
	 * Every call edits the first attack's first damage, shared by all declared attacks from it.
	 * The index goes into the declared attack, and the third-attack check uses index 2.
	 */
	private DeclaredCreatureAttack declare(int index, String dice, String... qualities) throws Exception {
		CreatureAttack attack = _attacker.getTemplate().getAttacks().get(0);
		CreatureAttackDamage damage = attack.getDamages().get(0);
		damage.setDice(new Dice(dice));
		// Clearing keeps qualities from an earlier declare out of this one.
		damage.getAttackQualities().clear();
		for (String q : qualities)
			damage.addQuality(q); // kept lowercase: must still meet "Magic" and "Fire" of the target
		DeclaredCreatureAttack declared = new DeclaredCreatureAttack(attack, index, _attacker);
		declared.setTarget(new Target_CreatureInPlay(_target.getUIN(), _game));
		return declared;
	}

	private int hit(DeclaredCreatureAttack declared, boolean crit) {
		CreatureAttackDamage damage = declared.getAttack().getDamages().get(0);
		// The crit flag goes in twice. The value returned already reflects damage reduction and
		// energy resistance, as the tests below expect.
		return damage.rollRawDamage(new ResolvedCreatureAttack(declared, 15, 15, crit, crit));
	}

	@Test
	void strongAttackerHitsAndTargetLosesHitPoints() throws Exception {
		CreatureTemplate orc = _attacker.getTemplate();
		orc.setAbilityScoreBase(D20Rules.Ability.STR, (byte) 16, true);
		orc.setOverrideBAB(2);
		CreatureTemplate elf = _target.getTemplate();
		elf.setAbilityScoreBase(D20Rules.Ability.DEX, (byte) 14, true);
		elf.assignAC(D20Rules.AC.ARMOR, (byte) 4);
		DeclaredCreatureAttack declared = declare(0, "1d1+2", "Slashing");

		// 5 matches base attack 2 plus +3 for Strength 16. The index 2 attack below is 10 lower,
		// giving -5.
		assertEquals(5, declared.resolveToHit(null));
		assertEquals(-5, declare(2, "1d1+2", "Slashing").resolveToHit(null)); // third attack: -10
		int ac = new ArmorClassModifiers(elf, EffectModifiers.getFinalACModifiers(_target)).resolveNormal_Modified();
		// 16 matches 10 + 4 armour + 2 for Dexterity 14.
		assertEquals(16, ac);

		int dealt = hit(declared, false);
		// 1d1+2 rolls 1 + 2 = 3.
		assertEquals(3, dealt);
		elf.hurt(dealt);
		assertEquals(17, elf.getHP());
	}

	@Test
	void damageReductionUnlessTheAttackBypassesIt() throws Exception {
		// Reduction 5, bypassed by Magic or Silver while the last flag is false. 8 - 5 = 3 without
		// a bypass; Silver passes all 8; 3 - 5 floors at 0, not 1.
		_target.getTemplate().setDR(new CreatureDamageReduction(5, new LinkedHashSet<>(Arrays.asList("Magic", "Silver")), false));
		assertEquals(3, hit(declare(0, "1d1+7", "Slashing"), false));
		assertEquals(8, hit(declare(0, "1d1+7", "Slashing", "Silver"), false));
		assertEquals(0, hit(declare(0, "1d1+2", "Slashing"), false));
		// With and-mode on, Silver alone no longer bypasses (8 - 5 = 3); Silver with Magic does
		// (8).
		_target.getTemplate().getDR().setAndDR(true);
		assertEquals(3, hit(declare(0, "1d1+7", "Slashing", "Silver"), false));
		assertEquals(8, hit(declare(0, "1d1+7", "Slashing", "Silver", "Magic"), false));
		// energy damage is not reduced
		assertEquals(8, hit(declare(0, "1d1+7", "Fire"), false));
	}

	@Test
	void energyResistanceImmunityAndVulnerability() throws Exception {
		CreatureTemplate elf = _target.getTemplate();
		elf.getER().accessResistance("Fire").setResistance(5);
		// Fire resistance 5 takes 8 to 3. Cold immunity gives 0, and Acid vulnerability raises 8
		// by half to 12.
		assertEquals(3, hit(declare(0, "1d1+7", "Fire"), false));
		elf.getER().accessResistance("Cold").setImmunity(true);
		assertEquals(0, hit(declare(0, "1d1+7", "Cold"), false));
		elf.getER().accessResistance("Acid").setVulnerability(true);
		assertEquals(12, hit(declare(0, "1d1+7", "Acid"), false));
	}

	@Test
	void aHitDealsAtLeastOneUnlessItHasNoDice() throws Exception {
		// 1d1-5 comes to -4 and is raised to the minimum of 1; 1d0 rolls no dice and stays at 0.
		assertEquals(1, hit(declare(0, "1d1-5", "Slashing"), false));
		assertEquals(0, hit(declare(0, "1d0-5", "Slashing"), false));
	}

	@Test
	void criticalsMultiplyPhysicalDamageOnly() throws Exception {
		_attacker.getTemplate().getAttacks().get(0).setCritMultiplier((byte) 3);
		// Times 3, the physical 3 becomes 9, while Fire stays at 3.
		assertEquals(9, hit(declare(0, "1d1+2", "Slashing"), true));
		assertEquals(3, hit(declare(0, "1d1+2", "Fire"), true));
		// a multiplier of 1 adds the dice's maximum
		_attacker.getTemplate().getAttacks().get(0).setCritMultiplier((byte) 1);
		// With multiplier 1 the crit gives 6: the rolled 3 plus the expression's maximum of 3.
		assertEquals(6, hit(declare(0, "1d1+2", "Slashing"), true));
	}

	@Test
	void critOnlyDamageIsDealtOnlyOnACritAndNotMultiplied() throws Exception {
		_attacker.getTemplate().getAttacks().get(0).setCritMultiplier((byte) 3);
		// Critical-only damage gives 0 on a normal hit, and on a crit it stays 3 despite the
		// multiplier 3.
		assertEquals(0, hit(declare(0, "1d1+2", "Slashing", "Critical"), false));
		assertEquals(3, hit(declare(0, "1d1+2", "Slashing", "Critical"), true));
	}

	@Test
	void eachDeclaredAttackKeepsItsOwnAmmo() throws Exception {
		Pool arrows = new Pool();
		// Both come from the same attack, yet each holds its own pool.
		DeclaredCreatureAttack bow = declare(0, "1d6", "Piercing"), club = declare(0, "1d6", "Bludgeoning");
		bow.setAmmoPool(arrows);
		club.setAmmoPool(null);
		assertSame(arrows, bow.getAmmoPool());
	}

	@Test
	void temporaryHitPointsAbsorbFirstAndNegativeDamageIsRefused() {
		CreatureTemplate elf = _target.getTemplate();
		elf.setHPTemp((short) 5);
		// The 5 temporary points absorb 5 of the 8, and the other 3 come off 20, giving 17.
		assertEquals(17, elf.hurt(8));
		assertEquals(0, elf.getHPTemp());
		assertThrows(IllegalArgumentException.class, () -> elf.hurt(-1));
	}
}
