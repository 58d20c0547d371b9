/*
 * Builds the creature "Action" menu: a Combat submenu with grapple and melee/ranged touch attacks,
 * then pickup and drop item entries, then three normal and three passive fast-skill entries.
 * buildMenu_Action constructs it, runs initialize and registers it as a listener of the parent
 * menu. initialize reads the STR and DEX ability codes from Rules first, because buildMenu_Combat
 * passes them to the touch-attack triggers. Fast skills come from the preferences, fall back to
 * the binder's first skill, and are handed to the app after both loops.
 */
package com.calsatro.d20.common.creature.menu;

import com.ralvavia.temp_extraction.feature.library.ui.decision.DecisionVC_ApproveItemsDrop;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.dice.TouchAttack;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.game.skill.SkillBinder;
import com.calsatro.d20.common.item.DecisionVC_TakeableItemChooser;
import com.calsatro.d20.common.options.D20PreferenceModel_FastSkills;
import com.sengent.common.logging.LoggingManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class Menu_Creature_Action extends Menu_Creature_Abstract {

	/**
	 * Static, so shared across every instance; each initialize overwrites them, and they keep
	 * their earlier value (0 at first) if the Rules lookup fails.
	 */
	private static byte STR = 0;
	private static byte DEX = 0;
	
	// OUT VARS
	private JMenu _menu;
	
	//CONSTRUCTOR
		/**
		 * Do not call directly.
		 * Use <code>buildMenu_Action()</code> instead.
		 * 
		 * @param app
		 */
	private Menu_Creature_Action(AbstractApp app) {
		super(app);
	}
	
	/**
	 * The constructor is private, so every menu goes through this factory, which builds all items
	 * before registering with the parent.
	 */
	public static Menu_Creature_Action buildMenu_Action(AbstractApp app, Menu_Creature_Abstract parentMenu) {
		Menu_Creature_Action menu = new Menu_Creature_Action(app);
			menu.initialize();
		parentMenu.addListener(menu);
		return menu;
	}
	
	//ACCESSORS
	public JMenu getMenu(){
		return _menu;
	}

	//PRIVATE
	private void initialize() {
		AbstractApp app = accessApp();
		try {
			STR = (Byte)Rules.getInstance().getFieldValue("Rules.Ability.STR");
			DEX = (Byte)Rules.getInstance().getFieldValue("Rules.Ability.DEX");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		_menu = new JMenu("Action");
			// Must come after the STR/DEX lookup above, since the touch-attack triggers take those
			// values when built.
			_menu.add( buildMenu_Combat() );
			
			_menu.add( addTrigger( new CreatureTrigger_PickupItem() ) );
			_menu.add( addTrigger( new CreatureTrigger_DropItem() ) );
			
			_menu.addSeparator();
			try {
				initializeFastSkills(app);
			} catch (Exception e) {
				LoggingManager.severe(Menu_Creature_Action.class, "Failed to init fast skills",e);
			} //Need to catch so that Menu_Creature will continue its initialization
			
	}
	
	private void initializeFastSkills(AbstractApp app) {
		D20PreferenceModel_FastSkills prefs = app.accessPreferences().accessFastSkills();
		SkillBinder binder = app.accessBinder_Skill();
		// The binder's first skill is the fallback for any slot whose preferred skill the binder
		// lacks; an empty skill list throws here and is logged by the catch in initialize.
		final String fallbackSkill = binder.accessSkills()[0].getName();
		
		KeyStroke[] hotkeys = new KeyStroke[]{
				CommonHotKeys.Creature.FAST_SKILL_1,
				CommonHotKeys.Creature.FAST_SKILL_2,
				CommonHotKeys.Creature.FAST_SKILL_3};
		
		KeyStroke[] passkeys = new KeyStroke[]{
				CommonHotKeys.Creature.PASS_SKILL_1,
				CommonHotKeys.Creature.PASS_SKILL_2,
				CommonHotKeys.Creature.PASS_SKILL_3};
		
		// Index i picks the hotkey or passkey and the accelerator char together, so this array
		// must be at least as long as both key arrays.
		char[] accels = new char[] { '.', ',', '/'};
		
		ArrayList<CreatureTrigger_SpecificSkill> fastSkills = new ArrayList<CreatureTrigger_SpecificSkill>();
		ArrayList<CreatureTrigger_SpecificPassiveSkill> fastPassiveSkills = new ArrayList<CreatureTrigger_SpecificPassiveSkill>();
		
		// Create normal fast skills
		for(int i=0; i<hotkeys.length;i++) {
			String prefSkill = prefs.accessSkill(i);
			if(!binder.hasSkill(prefSkill))
				prefSkill = fallbackSkill;
			
			CreatureTrigger_SpecificSkill fastSkill = new CreatureTrigger_SpecificSkill(app, prefSkill, hotkeys[i],accels[i]);
			JMenuItem menuItem = addTrigger( fastSkill );
			// Lets the trigger relabel its menu item when its skill name is changed later.
			fastSkill.attachMenuItem(menuItem);
			
			_menu.add( menuItem );
			fastSkills.add( fastSkill );
		}
		
		// Create passive fast skills
		for(int i=0; i<passkeys.length;i++) {
			// Reads the same preference slot i as the normal loop, so passive entry i starts on
			// the same skill as normal entry i; e.g. slot 0 naming a skill the binder lacks gives
			// both entry-0 triggers the fallback.
			String prefSkill = prefs.accessSkill(i);
			if(!binder.hasSkill(prefSkill))
				prefSkill = fallbackSkill;
			
			CreatureTrigger_SpecificPassiveSkill fastSkill =
					new CreatureTrigger_SpecificPassiveSkill(
												app,
												prefSkill,
												passkeys[i],
												accels[i] );
			JMenuItem menuItem = addTrigger( fastSkill );
			fastSkill.attachMenuItem(menuItem);
			
			_menu.add( menuItem );
			fastPassiveSkills.add( fastSkill );
		}

		app.initializeActionSkillTriggers(fastSkills);
		// The raw List cast lets the passive trigger list go through the same method as the normal
		// one.
		app.initializeActionSkillTriggers((List) fastPassiveSkills);
	}

	private class CreatureTrigger_PickupItem extends CreatureTrigger_Abstract {
		private CreatureTrigger_PickupItem() {
			super("Pickup Item", CommonHotKeys.Creature.PICKUP_ITEM, Menu_Creature_Action.this.accessApp());
		}
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			AbstractApp app = accessApp();
			
			// Only the first targeted creature is used; the items offered are those the map view
			// reports near it.
			AbstractCreatureInPlay ctr = targetedCreatures[0];
			List<PublicItemInPlay> items = app.accessMapView().accessItemsNearCreature(ctr);
			
			app.demandDecision(new DecisionVC_TakeableItemChooser(app, items, ctr));
		}
	}

	private class CreatureTrigger_DropItem extends CreatureTrigger_Abstract {
		private CreatureTrigger_DropItem() {
			super("Drop Item", CommonHotKeys.Creature.DROP_ITEM, Menu_Creature_Action.this.accessApp());
		}
		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			AbstractApp app = accessApp();
			AbstractCreatureInPlay ctr = targetedCreatures[0];
			// The drop decision identifies the creature by its UIN rather than by the object.
			app.demandDecision(new DecisionVC_ApproveItemsDrop(app, ctr.getUIN()));
		}
	}

	private JMenu buildMenu_Combat() {
		JMenu menu = new JMenu("Combat");
			menu.add( addTrigger( new CreatureTrigger_Grapple() ) );
			menu.add( addTrigger( new CreatureTrigger_TouchAttack("Melee", STR) ) );
			menu.add( addTrigger( new CreatureTrigger_TouchAttack("Ranged", DEX) ) );
		return menu;
	}
	
	private class CreatureTrigger_Grapple extends CreatureTrigger_Abstract {
		private CreatureTrigger_Grapple() {
			// -1 is passed where the other triggers pass a hot key.
			super("Grapple", -1, Menu_Creature_Action.this.accessApp());
			assignMaxTargetsToCeiling();
		}

		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			AbstractApp app = accessApp();
			int len = targetedCreatures.length;
			for(int i=0;i<len;i++)
				app.recognizeGrapple( targetedCreatures[i] );
		}
	}
	
	private class CreatureTrigger_TouchAttack extends CreatureTrigger_Abstract {
		private final TouchAttack _touchAttack;

		private CreatureTrigger_TouchAttack(String name, byte ability) {
			super(name+" Touch", -1, Menu_Creature_Action.this.accessApp());
			// Each touch trigger holds one TouchAttack named Melee or Ranged with the ability code
			// it was given, and applies it to every target.
			_touchAttack = new TouchAttack(name, ability);
			assignMaxTargetsToCeiling();
		}

		protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
			int len = targetedCreatures.length;
			AbstractApp app = accessApp();
			for(int i=0;i<len;i++)
				app.recognizeTouchAttack( targetedCreatures[i], _touchAttack );
		}
	}

}
