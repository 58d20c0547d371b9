/*
 * Tests how Dice reads text, rolls, forces results, treats zero dice or sides, prints its modifier
 * and multiplies for a critical. Each case is checked against fixed totals, text or bounds.
 */
package com.calsatro.d20.common.dice;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// Dice read from text as the custom dice gump reads them, and rolled.
class DiceTest {

	@Test
	void customDiceTextRollsWithinItsRange() throws Exception {
		// toString trims the spaces and lower-cases the D. The 200 rolls check that each die stays
		// in 1..6 and that the total is the dice sum plus 3.
		Dice dice = new Dice(" 2D6+3 ");
		assertEquals("2d6+3", dice.toString());
		assertEquals("d8-2", new Dice("d8-2").toString());
		for (int i = 0; i < 200; i++) {
			Dice.RollResult roll = dice.roll();
			assertEquals(2, roll.getIndividualRolls().size());
			int sum = 3;
			for (int r : roll.getIndividualRolls()) {
				assertTrue(r >= 1 && r <= 6, "die " + r);
				sum += r;
			}
			assertEquals(sum, roll.total());
		}
	}

	@Test
	void malformedTextIsRefusedWithTheDiceException() {
		// Each bad text, the empty string included, must throw DiceFormatException, and the
		// exception must report the exact text given.
		for (String bad : new String[] { "2x6", "2d", "d6+", "ad6", "" }) {
			DiceFormatException e = assertThrows(DiceFormatException.class, () -> new Dice(bad), bad);
			assertEquals(bad, e.getDice());
		}
	}

	@Test
	void forcedResultOnlyFromAnAuthorisedSource() throws Exception {
		// The r suffix is accepted only when the second argument is true. By these totals it fixes
		// every die, so 2d6+1r4 gives 4 + 4 + 1 = 9 and 3d6r1 gives 3.
		assertEquals(9, new Dice("2d6+1r4", true).roll().total());
		assertEquals(3, new Dice("3d6r1", true).simpleRoll());
		assertThrows(DiceFormatException.class, () -> new Dice("2d6+1r4", false));
	}

	@Test
	void zeroDiceOrSidesRollOnlyTheModifier() {
		assertEquals(4, new Dice(0, 6, 4).simpleRoll());
		assertEquals(4, new Dice(2, 0, 4).simpleRoll());
	}

	@Test
	void saveRollGivesItsModifierOnceWithItsSign() {
		assertEquals("-2", new DiceRollResult(new Dice(1, 20, -2)).rawModifier());
		assertEquals("3", new DiceRollResult(new Dice(2, 6, 3)).rawModifier());
	}

	@Test
	void criticalMultipliesCountAndModifier() {
		Dice crit = new Dice(1, 8, 2).multiplyForCrit(2);
		assertEquals("2d8+4", crit.toString());
	}
}
