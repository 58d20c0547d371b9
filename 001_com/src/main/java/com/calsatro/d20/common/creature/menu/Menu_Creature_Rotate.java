/*
 * Builds the Rotate submenu. buildMenu_Rotate creates the menu, fills it with triggers through
 * addTrigger, and registers it as a listener of the parent menu so that the parent's target
 * reaches these triggers. Two triggers turn the targets by plus or minus STEP degrees through the
 * app's rotateCreatures. Four more set an absolute facing through setCreatureRotation.
 */
package com.calsatro.d20.common.creature.menu;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.CommonHotKeys;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import javax.swing.JMenu;

/**
 * The "Rotate" submenu: turn the targeted creatures by 45 degrees either way, or face them north,
 * east, south or west.
 */
public class Menu_Creature_Rotate extends Menu_Creature_Abstract {
	public static final int STEP = 45;

	private static final String[] FACINGS = { "North", "East", "South", "West" };

	private JMenu _menu;

	private Menu_Creature_Rotate(AbstractApp app) {
		super(app);
	}

	public static JMenu buildMenu_Rotate(AbstractApp app, Menu_Creature_Abstract parentMenu) {
		Menu_Creature_Rotate menu = new Menu_Creature_Rotate(app);
		menu.initialize();
		// Registered after initialize, so every trigger already exists; addListener passes on the
		// parent's current target at once if it has one.
		parentMenu.addListener(menu);
		return menu._menu;
	}

	private void initialize() {
		AbstractApp app = accessApp();
		_menu = new JMenu("Rotate");
		_menu.add(addTrigger(new RotateTrigger("Clockwise", CommonHotKeys.Creature.ROTATE_CLOCKWISE, STEP, app)));
		// The same step with the sign flipped turns the other way, for example -45 instead of 45.
		_menu.add(addTrigger(new RotateTrigger("Counter-clockwise", CommonHotKeys.Creature.ROTATE_COUNTERCLOCKWISE, -STEP, app)));
		_menu.addSeparator();
		// Facing i gets i * 90 degrees: North 0, East 90, South 180, West 270.
		for (int i = 0; i < FACINGS.length; i++)
			_menu.add(addTrigger(new FaceTrigger(FACINGS[i], i * 90, app)));
	}

	private static class RotateTrigger extends CreatureTrigger_Abstract {
		private final int _delta;

		private RotateTrigger(String name, javax.swing.KeyStroke key, int delta, AbstractApp app) {
			super(name, key, app);
			_delta = delta;
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] creatures) {
			accessApp().rotateCreatures(creatures, _delta);
		}
	}

	private static class FaceTrigger extends CreatureTrigger_Abstract {
		private final int _degrees;

		private FaceTrigger(String name, int degrees, AbstractApp app) {
			// Facing triggers are built without a hot key, unlike the two turning triggers.
			super("Face " + name, app);
			_degrees = degrees;
			assignMaxTargetsToCeiling();
		}

		@Override
		protected void trigger(AbstractCreatureInPlay[] creatures) {
			accessApp().setCreatureRotation(creatures, _degrees);
		}
	}
}
