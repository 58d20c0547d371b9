package com.calsatro.d20.dm.game;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.calsatro.d20.common.D20Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.game.trait.GenericTrait;

// Initiative as the Judge runs it: turns pass from the highest roll down and come round again.
class GameModelTest {
	private GameModel _game;

	@BeforeEach
	void setUp() {
		_game = new GameModel();
	}

	/**
	 * The bonus is set as the creature's initiative override, and active decides whether it joins
	 * the fight or stays among the passives.
	 */
	private CreatureInPlay fighter(String name, int bonus, boolean active) {
		CreatureTemplate template = CreatureTemplateFactory.create(name);
		template.setInitOverride((short) bonus);
		return _game.addCreature(template, null, null, null, active);
	}

	@Test
	void turnsGoFromHighestInitiativeDownAndWrap() {
		CreatureInPlay slow = fighter("Slow", 0, true);
		CreatureInPlay fast = fighter("Fast", 100, true);
		CreatureInPlay mid = fighter("Mid", 50, true);
		// Added as Slow, Fast, Mid, the active list still comes out ordered by initiative, highest
		// first.
		assertEquals(Arrays.asList(fast, mid, slow), _game.getActiveCreatures());

		_game.setInInit(true);
		_game.resetInitiative();
		assertSame(fast, _game.accessCurrentCreature());
		assertSame(mid, _game.advanceInitiative(false));
		assertSame(slow, _game.advanceInitiative(false));
		// After the lowest roll the turn comes back to the highest.
		assertSame(fast, _game.advanceInitiative(false));
	}

	@Test
	void leavingTheFightPassesTheTurn() {
		CreatureInPlay first = fighter("First", 100, true);
		CreatureInPlay second = fighter("Second", 0, true);
		_game.setInInit(true);
		_game.resetInitiative();
		assertSame(first, _game.accessCurrentCreature());
		// Deactivating the creature whose turn it is hands the turn to the next one and moves it
		// to the passives.
		_game.deactivateCreature(first);
		assertSame(second, _game.accessCurrentCreature());
		assertEquals(Arrays.asList(second), _game.getActiveCreatures());
		assertTrue(_game.getPassives().contains(first));
	}

	@Test
	void rollAddsDexterityAndImprovedInitiativeUnlessOverridden() throws Exception {
		CreatureInPlay quick = fighter("Quick", 0, false);
		CreatureTemplate template = quick.getTemplate();
		// With -127 there is no override, so the roll is d20 plus 2 for DEX 14 plus 4 for Improved
		// Initiative: 1+6=7 up to 20+6=26.
		template.setInitOverride((short) -127);
		template.setAbilityScoreBase(D20Rules.Ability.DEX, (byte) 14, true);
		GenericTrait feat = new GenericTrait(null, (byte) 1, "Feat", "Improved Initiative", null, null, null, null);
		template.setTraits(Collections.singletonMap("Feat|Improved Initiative|1", feat));
		for (int i = 0; i < 100; i++) {
			quick.rollInit();
			assertTrue(quick.getInit() >= 7 && quick.getInit() <= 26, "init " + quick.getInit());
		}
		// A real override replaces both bonuses: 1+3=4 up to 20+3=23.
		template.setInitOverride((short) 3);
		for (int i = 0; i < 100; i++) {
			quick.rollInit();
			assertTrue(quick.getInit() >= 4 && quick.getInit() <= 23, "init " + quick.getInit());
		}
	}
}
