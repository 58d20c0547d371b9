/*
 * Checks that DieRollParser builds an expression tree from roll text. Evaluating the tree rolls
 * the dice, and getRollValues then reports the dice of that roll.
 */
package com.calsatro.d20.common.roller;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// Rolls from script text, as the feature scripts roll them.
class DieRollParserTest {

	@Test
	void scriptRollListsItsDiceAndTotalsThem() {
		DieRollParser parser = new DieRollParser("2d6 + 3");
		int total = parser.getTree().eval();
		int[] dice = parser.getTree().getRollValues();
		assertEquals(2, dice.length);
		// Each die of a d6 lies between 1 and 6.
		assertTrue(dice[0] >= 1 && dice[0] <= 6 && dice[1] >= 1 && dice[1] <= 6);
		assertEquals(dice[0] + dice[1] + 3, total);
	}

	@Test
	void precedenceParenthesesAndSigns() {
		// Worked values: 2+3*4 multiplies first, giving 14; 7/2 is integer division, giving 3;
		// d1-1 rolls one die by default, giving 1-1=0; -2d1+5 gives -2+5=3.
		assertEquals(14, new DieRollParser("2+3*4").getTree().eval());
		assertEquals(4, new DieRollParser("(1d1+1)*2").getTree().eval());
		assertEquals(0, new DieRollParser("d1-1").getTree().eval());
		assertEquals(3, new DieRollParser("-2+5").getTree().eval());
		assertEquals(3, new DieRollParser("-2d1+5").getTree().eval());
		assertEquals(3, new DieRollParser("7/2").getTree().eval());
	}

	@Test
	void plainNumberAndZeroDiceRollNothing() {
		DieRollParser plain = new DieRollParser("5");
		assertEquals(5, plain.getTree().eval());
		assertArrayEquals(new int[0], plain.getTree().getRollValues());
		DieRollParser none = new DieRollParser("0d6+2");
		assertEquals(2, none.getTree().eval());
		// A plain number and zero dice both leave the roll list empty.
		assertArrayEquals(new int[0], none.getTree().getRollValues());
	}

	@Test
	void malformedRollsAreRefused() {
		// Each bad string throws when the parser is constructed, before any evaluation.
		for (String bad : new String[] { "2d", "2d6+", "(1d4", "2d6)", "x" })
			assertThrows(IllegalArgumentException.class, () -> new DieRollParser(bad), bad);
	}
}
