/*
 * Builds the Save or Check submenu from the rules at runtime. The save IDs and ability IDs are
 * read by name through Rules.getInstance(), and each ID's full name is fetched. One trigger is
 * added per ID, saves above a separator and checks below. A save trigger rolls a SavingThrow from
 * the template's save for its ID, and a check trigger rolls an AbilityRoll from the template's
 * ability modifier. Both hand each targeted creature's roll to the app. accessMenu returns null
 * until initialize has run.
 */
package com.calsatro.d20.common.creature.menu;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.dice.AbilityRoll;
import com.calsatro.d20.common.dice.SavingThrow;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.sengent.common.logging.LoggingManager;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * The "Save or Check" submenu: a saving throw of each save the rules have (Fort, Ref, Will), then an
 * ability check of each ability, for every targeted creature.
 */
public class Menu_Creature_SaveOrCheck extends Menu_Creature_Abstract {
	/**
	 * Hot keys are given to the saves by position; any save after the third gets none.
	 */
	private static final KeyStroke[] SAVE_KEYS = { CommonHotKeys.Creature.SAVE_FORT, CommonHotKeys.Creature.SAVE_REF,
			CommonHotKeys.Creature.SAVE_WILL };

	/**
	 * Hot keys are given to the abilities by position; an ability past the tenth gets none, and
	 * keys past the last ability go unused.
	 */
	private static final KeyStroke[] ABILITY_KEYS = { CommonHotKeys.Creature.SAVE_STR, CommonHotKeys.Creature.SAVE_DEX,
			CommonHotKeys.Creature.SAVE_CON, CommonHotKeys.Creature.SAVE_INT, CommonHotKeys.Creature.SAVE_WIS,
			CommonHotKeys.Creature.SAVE_CHA, CommonHotKeys.Creature.SAVE_NUM7, CommonHotKeys.Creature.SAVE_NUM8,
			CommonHotKeys.Creature.SAVE_NUM9, CommonHotKeys.Creature.SAVE_NUM0 };

	private JMenu _menu;

	public Menu_Creature_SaveOrCheck(AbstractApp app) {
		super(app);
	}

	public void initialize() {
		AbstractApp app = accessApp();
		_menu = new JMenu("Save or Check");
		try {
			byte[] saveIds = (byte[]) Rules.getInstance().getFieldValue("Rules.Save.IDS");
			for (int i = 0; i < saveIds.length; i++) {
				String name = (String) Rules.getInstance().invokeMethod("Rules.Save.getFullName", saveIds[i]);
				// An index past the key array gives null, and addTrigger then registers no hot key
				// for that trigger.
				KeyStroke key = i < SAVE_KEYS.length ? SAVE_KEYS[i] : null;
				_menu.add(addTrigger(new SaveTrigger(name, saveIds[i], key, app)));
			}
			_menu.addSeparator();
			byte[] abilityIds = (byte[]) Rules.getInstance().getFieldValue("Rules.Ability.IDS");
			for (int i = 0; i < abilityIds.length; i++) {
				String name = (String) Rules.getInstance().invokeMethod("Rules.Ability.getFullName", abilityIds[i]);
				KeyStroke key = i < ABILITY_KEYS.length ? ABILITY_KEYS[i] : null;
				_menu.add(addTrigger(new CheckTrigger(name, abilityIds[i], key, app)));
			}
		} catch (Exception e) {
			// Any failure, such as a missing rules field or a failed cast, is logged, and the menu
			// keeps the items added before it.
			LoggingManager.severe(Menu_Creature_SaveOrCheck.class, "Failed to build the saves and checks", e);
		}
	}

	public JMenu accessMenu() {
		return _menu;
	}

	private static class SaveTrigger extends CreatureTrigger_Abstract {
		private final String _name;
		private final byte _id;

		private SaveTrigger(String name, byte id, KeyStroke key, AbstractApp app) {
			// The menu text gets " Save" appended, while _name alone labels the SavingThrow.
			super(name + " Save", key, app);
			_name = name;
			_id = id;
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] creatures) {
			for (AbstractCreatureInPlay ctr : creatures)
				accessApp().recognizeSave(ctr, new SavingThrow(_name, ctr.getTemplate().getSave(_id)));
		}
	}

	private static class CheckTrigger extends CreatureTrigger_Abstract {
		private final byte _id;

		private CheckTrigger(String name, byte id, KeyStroke key, AbstractApp app) {
			super(name + " Check", key, app);
			_id = id;
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] creatures) {
			for (AbstractCreatureInPlay ctr : creatures)
				accessApp().recognizeAbilityRoll(ctr, new AbilityRoll(_id, ctr.getTemplate().accessAbilityScoreMod(_id)));
		}
	}
}
