/*
 * Exercises the Judge's right-click creature menu on one Judge launched on a free port. creature
 * adds a creature from CreatureTemplateFactory straight into the game. click walks the menu by
 * item text on the event thread and clicks the last item reached, and decision polls the frame for
 * a DecisionVCView until it shows a decision of the wanted type. Most tests then read the game
 * log's last entry right after click returns. One test queues a second decision ahead of a first,
 * and one builds a DeclareAttacksCard and reads its private attack groups by reflection.
 */
package com.calsatro.d20.dm.creature.menu;

import static com.calsatro.d20.dm.LaunchedJudge.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsatro.d20.common.D20Rules;
import com.calsatro.d20.common.actioncard.DeclareAttacksCard;
import com.calsatro.d20.common.console.creature.DecisionVC_UseSpecialAbility;
import com.calsatro.d20.common.creature.CreatureTemplateFactory;
import com.calsatro.d20.common.creature.SpecialAbility;
import com.calsatro.d20.common.console.creature.TargetedCreature;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.decision.DecisionVCView;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.spell.SpellEffectTemplate;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.LaunchedJudge;
import com.calsatro.d20.dm.console.creature.DecisionVC_ApplyEffect;
import com.calsatro.d20.dm.game.EffectInPlay;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;

import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Judge's creature menu on a new campaign, as a user runs it: an effect made up on the spot,
 * saves and checks, and what they write to the game log.
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class JudgeCreatureMenuTest {
	private static DM _judge;

	@BeforeAll
	@Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	static void startJudge() throws Exception {
		_judge = LaunchedJudge.launch("Menus", "", LaunchedJudge.freePort());
	}

	@AfterAll
	static void shutdown() throws Exception {
		LaunchedJudge.close(_judge);
	}

	private static AbstractCreatureInPlay creature(String name) {
		return _judge.accessGameNative().addCreature(CreatureTemplateFactory.create(name), null, null, null, true);
	}

	/**
	 * Right-click on the creature, then the menu items named.
	 */
	private static void click(AbstractCreatureInPlay ctr, String... path) throws Exception {
		// For each name the current element's submenu (a JMenu's popup) is scanned, and the
		// current element moves to a JMenuItem with that text. With no match it stays put and the
		// next name is looked for at the same level; with two matches the later one wins, because
		// the scan does not stop. The element reached last is cast to JMenuItem and clicked.
		SwingUtilities.invokeAndWait(() -> {
			MenuElement menu = _judge.accessCreatureMenu(ctr);
			for (String name : path)
				for (MenuElement item : (menu instanceof JMenu ? ((JMenu) menu).getPopupMenu() : menu).getSubElements())
					if (item instanceof JMenuItem && name.equals(((JMenuItem) item).getText()))
						menu = item;
			((JMenuItem) menu).doClick();
		});
	}

	/**
	 * The decision of the given kind that the Judge's queue shows, once it is there.
	 */
	private static <T extends DecisionVC> T decision(Class<T> type) throws Exception {
		// Up to 50 tries 100 ms apart, about five seconds; the empty invokeAndWait lets queued
		// event-thread work finish before the frame is searched.
		for (int i = 0; i < 50; i++) {
			SwingUtilities.invokeAndWait(() -> {});
			DecisionVCView view = find(_judge.accessFrame(), DecisionVCView.class);
			// A missing view, or one showing a decision of another type, means another try; after
			// the last try the test fails with an AssertionError naming the type.
			if (null != view && type.isInstance(view.accessDecision()))
				return type.cast(view.accessDecision());
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	@Test
	void effectMadeUpOnTheSpotKeepsTheNameTyped() throws Exception {
		AbstractCreatureInPlay lira = creature("Lira");
		click(lira, "Alter", "Effect");
		// Alter then Effect first shows a decision with a text field for the effect's name;
		// committing it with Bless leads on to the DecisionVC_ApplyEffect awaited next.
		DecisionVC use = decision(DecisionVC.class);
		SwingUtilities.invokeAndWait(() -> {
			find(use.getView(), JTextField.class).setText("Bless");
			use.doClick_Commit();
		});

		DecisionVC_ApplyEffect apply = decision(DecisionVC_ApplyEffect.class);
		SwingUtilities.invokeAndWait(() -> {
			SpellEffectTemplate effect = apply.accessEffect();
			// Two rounds, so decaying all effects by 2 below ends Bless, and the last log entry
			// becomes its end line.
			effect.setDuration(2);
			effect.setDurationMode(D20Rules.Duration.ROUNDS);
			apply.doClick_Commit();
		});
		// The first effect in the game's list is taken as the one just applied.
		EffectInPlay bless = _judge.accessGameNative().accessEffects().get(0);
		assertEquals("Bless", bless.getName());
		assertEquals(2, bless.getRoundsRemaining());
		_judge.accessGameNative().decayAllEffects(2);
		assertEquals("Effect ended: Bless", _judge.accessGameLog().getLastEntryAdded().toString());
	}

	@Test
	void decisionPutBeforeAQueuedOneLeavesItPickingTargets() throws Exception {
		click(creature("Ash"), "Alter", "Effect");
		DecisionVC_UseSpecialAbility first = decision(DecisionVC_UseSpecialAbility.class);
		SwingUtilities.invokeAndWait(() -> {
			// a click on the target opens the picking of targets on the map
			TargetedCreature target = find(first.getView(), TargetedCreature.class);
			// MouseEvent arguments here: time 0, no modifiers, point (1, 1), one click, button 1.
			target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
		});
		// Once targets are being picked, the map console's instrument is no longer the default
		// one.
		assertFalse(_judge.accessMapConsoleView().isCurrentInstrumentDefault());

		// a decision given the first one's ID goes in before it
		DecisionVC_UseSpecialAbility second = DecisionVC_UseSpecialAbility.buildSpecialAbility(_judge, 0L, new SpecialAbility());
		// The 0L given at build time is replaced by assignID before the demand, so the queue sees
		// the first decision's ID on the second.
		second.assignID(first.accessID());
		_judge.demandDecision(second);
		try {
			// Waits until the second decision's view exists and sits in a parent, then flushes the
			// event queue, so the check below sees the state after the second has been shown.
			assertTrue(LaunchedJudge.waitFor(() -> second.isViewValid() && null != second.getView().getParent()));
			SwingUtilities.invokeAndWait(() -> {});
			assertFalse(_judge.accessMapConsoleView().isCurrentInstrumentDefault(), "the first still picks targets");
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				second.doClick_Discard();
				first.doClick_Discard();
			});
		}
	}

	@Test
	void saveAndCheckLinesSpaceTheRollsFromTheText() throws Exception {
		AbstractCreatureInPlay grok = creature("Grok");
		click(grok, "Save or Check", "Fortitude Save");
		String line = _judge.accessGameLog().getLastEntryAdded().toString();
		// The die roll is unsigned, while the total may be negative, as with a low modifier.
		assertTrue(line.matches(".*Grok rolls \\d+ for a Fortitude save and gets -?\\d+\\."), line);

		click(grok, "Save or Check", "Dexterity Check");
		line = _judge.accessGameLog().getLastEntryAdded().toString();
		assertTrue(line.matches(".*Grok rolls \\d+ for a Dexterity check and gets -?\\d+\\."), line);

		// with advantage both dice are shown, apart
		_judge.accessPreferences().assignBoolean("useAD", true);
		// Only useAD is switched back after the click; hasAdvantage stays true in the shared
		// preferences.
		_judge.accessPreferences().assignBoolean("hasAdvantage", true);
		click(grok, "Save or Check", "Fortitude Save");
		_judge.accessPreferences().assignBoolean("useAD", false);
		line = _judge.accessGameLog().getLastEntryAdded().toString();
		assertTrue(line.matches(".*Grok rolls with Advantage \\d+ \\d+ for a Fortitude save and gets -?\\d+\\."), line);
	}

	@Test
	void rangedTouchAttackAddsDexterity() throws Exception {
		AbstractCreatureInPlay nim = creature("Nim");
		// With BAB 0, Strength 10 (modifier 0) and Dexterity 18 (modifier +4, as (18 - 10) / 2), a
		// ranged touch that adds Dexterity totals the die plus 4. The check below takes total
		// minus die, so it expects 4, where Strength alone would give 0.
		nim.getTemplate().setOverrideBAB(0);
		nim.getTemplate().setAbilityScoreBase(D20Rules.Ability.STR, (byte) 10, true);
		nim.getTemplate().setAbilityScoreBase(D20Rules.Ability.DEX, (byte) 18, true);
		click(nim, "Action", "Combat", "Ranged Touch");
		String line = _judge.accessGameLog().getLastEntryAdded().toString();
		Matcher roll = Pattern.compile("rolls (\\d+) for a Ranged touch and gets (-?\\d+)\\.").matcher(line);
		assertTrue(roll.find(), line);
		assertEquals(4, Integer.parseInt(roll.group(2)) - Integer.parseInt(roll.group(1)), line);
	}

	@Test
	void eachAmmoAttackKeepsTheBetterOfItsOwnAndTheSourceAttacksToHit() throws Exception {
		AbstractCreatureInPlay archer = creature("Archer");
		// Two Bow attacks at +5 and +2 and the arrows' attack at +3. After updateAmmoAttack the
		// first stays 5 (5 beats 3), the second becomes 3 (3 beats 2), and the second carries the
		// arrows pool.
		CreatureAttack first = new CreatureAttack(), second = new CreatureAttack(), flaming = new CreatureAttack();
		first.setName("Bow");
		first.setToHit((short) 5);
		second.setName("Bow");
		second.setToHit((short) 2);
		flaming.setToHit((short) 3);
		archer.getTemplate().setAttacks(new ArrayList<>(Arrays.asList(first, second)));
		// arrows whose feature shoots at +3
		FeatureBehavior flame = _judge.accessFeatureBehaviorLibrary().buildDefaultBehavior();
		flame.getFeature().setFeatureName("Flame Arrow");
		flame.setAttacks(new ArrayList<>(Arrays.asList(flaming)));
		_judge.accessFeatureBehaviorLibrary().getFeatureBehaviorList().add(flame);
		Pool arrows = new Pool();
		arrows.setName("Arrows");
		// The pool's ammunition type is taken from the bow attack's style name, so the pool
		// matches the bows.
		arrows.setAmmunitionType(first.getStyle().declareName());
		arrows.setUsageType(PoolUsageTypes.AT_WILL);
		arrows.setFeatures(new ArrayList<>(Arrays.asList(flame.getFeature())));
		ItemTemplate quiver = new ItemTemplate();
		quiver.assignQuantity("5");
		quiver.addPool(arrows);
		archer.getTemplate().getItems().addItem(quiver);

		// the card the menu's Attack opens, and the arrows picked for the bows as its ammo pulldown does
		DeclareAttacksCard card = new DeclareAttacksCard(_judge);
		SwingUtilities.invokeAndWait(() -> card.assignMini(archer));
		// _attackGroups is private, so it is read by reflection after assignMini has filled it on
		// the event thread; the first group's attacks at 0 and 1 are the two bows checked below.
		Field groups = DeclareAttacksCard.class.getDeclaredField("_attackGroups");
		groups.setAccessible(true);
		DeclareAttacksCard.PotentialGroupAttack bows = ((List<DeclareAttacksCard.PotentialGroupAttack>) groups.get(card)).get(0);
		bows.updateAmmoAttack((byte) 1);
		assertEquals(5, bows.accessAllAttacks().get(0).getAttack().getToHit().getValue());
		assertEquals(3, bows.accessAllAttacks().get(1).getAttack().getToHit().getValue());
		assertSame(arrows, bows.accessAllAttacks().get(1).getAmmoPool());
	}
}
