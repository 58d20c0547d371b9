/*
 * Checks the log entries GameLogTokenFactory.buildDice makes from rolls, using forced dice so the
 * text is predictable, plus one death-save case. The last argument of buildDice decides whether
 * the dice and total are shown. A roller built by buildJudge keeps its dice text even when hidden,
 * while a plain text roller shows only "1d?" and "?".
 */
package com.calsatro.d20.common.gamelog;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.dice.Dice;
import com.calsatro.d20.dm.game.CreatureInPlay;

// The log entry of a roll, as recognizeRoll builds it.
class GameLogTokenFactoryTest {

	@Test
	void judgeRollShowsItsDiceAndEachDie() throws Exception {
		Dice.RollResult roll = new Dice("2d6+1r4", true).roll();
		GameLogEntry entry = GameLogTokenFactory.buildDice(GameLogTokenFactory.buildJudge("Ann"), roll, true);
		assertEquals("Dice Rolls", entry.getType());
		// 2d6+1r4 forces both dice to 4, so the total is 4 + 4 + 1 = 9, and each die is listed
		// after the arrow.
		assertEquals("GM [Ann] rolls 2d6+1 for 9  =>  4   4.", entry.toString());
	}

	@Test
	void hiddenPlayerRollHidesDiceAndTotal() throws Exception {
		Dice.RollResult roll = new Dice("d20+1r7", true).roll();
		GameLogEntry entry = GameLogTokenFactory.buildDice(GameLogTokenFactory.buildText("Player [Bo]"), roll, false);
		assertEquals("Player [Bo] rolls a 1d? for ?.", entry.toString());
	}

	@Test
	void hiddenJudgeRollStillNamesItsDice() throws Exception {
		Dice.RollResult roll = new Dice("d20+1r7", true).roll();
		GameLogEntry entry = GameLogTokenFactory.buildDice(GameLogTokenFactory.buildJudge("Ann"), roll, false);
		assertTrue(entry.toString().startsWith("GM [Ann] rolls a d20+1 for "), entry.toString());
	}

	@Test
	void advantageRollMarksTheHigherDieAsKept() {
		// Advantage is random, so 50 rolls check that the single d20 yields two die tokens and
		// that the one marked high is never below the other.
		for (int i = 0; i < 50; i++) {
			GameLogEntry entry = GameLogTokenFactory.buildDice(GameLogTokenFactory.buildJudge("Ann"),
					new Dice(1, 20, 0, true).roll(), true);
			java.util.List<GameLogEntryToken_Dice> dice = new java.util.ArrayList<>();
			for (GameLogEntryToken t : entry.getTokens())
				if (t instanceof GameLogEntryToken_Dice)
					dice.add((GameLogEntryToken_Dice) t);
			assertEquals(2, dice.size());
			GameLogEntryToken_Dice kept = dice.get(0).isHigh() ? dice.get(0) : dice.get(1);
			GameLogEntryToken_Dice other = kept == dice.get(0) ? dice.get(1) : dice.get(0);
			assertTrue(Integer.parseInt(kept.getValue()) >= Integer.parseInt(other.getValue()), entry.toString());
		}
	}

	@Test
	void naturalTwentyOnADeathSaveBringsTheCreatureToOneHitPoint() {
		CreatureTemplate ctr = CreatureTemplateFactory.create("Victim");
		ctr.setHPMax((short) 10);
		ctr.setHP((short) -4);
		// With hit points at -4 of a maximum of 10, handleDeathSave given 20 for both values must
		// set them to exactly 1.
		GameLogTokenFactory.DiceRolls.handleDeathSave(new CreatureInPlay(ctr), 20, 20, true);
		assertEquals(1, ctr.getHP());
	}
}
