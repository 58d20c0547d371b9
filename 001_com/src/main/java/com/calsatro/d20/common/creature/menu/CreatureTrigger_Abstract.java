package com.calsatro.d20.common.creature.menu;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.event.AbstractKeyTrigger;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.target.Target_MultipleCreatureInPlay;
import com.sengent.common.logging.LoggingManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * An action on creatures, run from a creature menu (on the menu's target) or by its hot key (on the
 * creatures selected on the map that the user commands). By default it takes exactly one creature;
 * assignMaxTargetsToCeiling lets it take any number.
 */
public abstract class CreatureTrigger_Abstract extends AbstractKeyTrigger {
	private final String _name;
	private final AbstractApp _app;
	private final int _mnemonic;
	private KeyStroke _accelerator;
	/**
	 * By default exactly one creature is required and taken.
	 */
	private int _minTargets = 1;
	private int _maxTargets = 1;
	private Menu_Creature_Abstract _menu;

	public CreatureTrigger_Abstract(String name, KeyStroke hotKey, AbstractApp app) {
		super(hotKey);
		_name = name;
		_app = app;
		// There is no mnemonic here; the hot key also serves as the menu accelerator.
		_mnemonic = -1;
		_accelerator = hotKey;
	}

	/**
	 * @param mnemonic the menu item's mnemonic key code, -1 for none; the trigger has no hot key
	 */
	public CreatureTrigger_Abstract(String name, int mnemonic, AbstractApp app) {
		// No hot key, and the accelerator stays null, so the menu item shows no key.
		super(null);
		_name = name;
		_app = app;
		_mnemonic = mnemonic;
	}

	public CreatureTrigger_Abstract(String name, AbstractApp app) {
		this(name, -1, app);
	}

	public final AbstractApp accessApp() {
		return _app;
	}

	public final String accessName() {
		return _name;
	}

	public final int accessMnemonic() {
		return _mnemonic;
	}

	/**
	 * The key shown on the menu item (by default the hot key).
	 */
	public final KeyStroke accessAccelerator() {
		return _accelerator;
	}

	protected final void overrideAccelerator(KeyStroke accelerator) {
		_accelerator = accelerator;
	}

	protected final void overrideAccelerator(char accelerator) {
		// The char form gives a key-typed stroke with no modifiers.
		_accelerator = KeyStroke.getKeyStroke(accelerator);
	}

	protected final void assignMinTargets(int min) {
		_minTargets = min;
	}

	protected final void assignMaxTargets(int max) {
		_maxTargets = max;
	}

	protected final void assignMaxTargetsToCeiling() {
		// With MAX_VALUE, triggerOn never trims the creatures.
		_maxTargets = Integer.MAX_VALUE;
	}

	/**
	 * Set by the menu that shows this trigger; until then the menu action uses the map selection.
	 */
	final void assignMenu(Menu_Creature_Abstract menu) {
		_menu = menu;
	}

	protected static List<AbstractCreatureInPlay> toList(AbstractCreatureInPlay[] creatures) {
		// A mutable copy, since Arrays.asList alone is fixed-size and backed by the array.
		return new ArrayList<>(Arrays.asList(creatures));
	}

	protected abstract void trigger(AbstractCreatureInPlay[] creatures);

	/**
	 * By hot key: the selected creatures of the map that this user commands.
	 */
	@Override
	protected final void trigger() {
		GenericMapView mapView = _app.accessMapView();
		// Without a map view there is no selection, so nothing runs.
		if (null == mapView)
			return;
		List<AbstractCreatureInPlay> targets = new ArrayList<>();
		for (AbstractCreatureInPlay ctr : (List<AbstractCreatureInPlay>) mapView.accessSelectedCreatures())
			if (ctr.isActionable(_app.accessUsername()))
				targets.add(ctr);
		triggerOn(targets.toArray(new AbstractCreatureInPlay[0]));
	}

	/**
	 * Runs the trigger when the number of creatures suits it; above the maximum only the first ones
	 * are taken. Failures are logged and shown as a system message.
	 */
	public final void triggerOn(AbstractCreatureInPlay[] creatures) {
		// Too few creatures, including none, are ignored without any message.
		if (creatures.length < _minTargets)
			return;
		if (creatures.length > _maxTargets)
			creatures = Arrays.copyOf(creatures, _maxTargets);
		try {
			trigger(creatures);
		} catch (Exception e) {
			LoggingManager.severe(CreatureTrigger_Abstract.class, "Failed to run " + _name, e);
			_app.displaySystemMessage("Unable to " + _name + ": " + e.getMessage());
		}
	}

	/**
	 * The action of the menu item: the trigger on the menu's current target.
	 */
	public final Action buildAction() {
		AbstractAction action = new AbstractAction(_name) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent ae) {
				// With no menu or no target, this falls back to the hot key behaviour on the map
				// selection.
				Target_MultipleCreatureInPlay target = null == _menu ? null : _menu.accessTarget();
				if (null == target) {
					trigger();
					return;
				}
				triggerOn(target.accessTargets(_app));
			}
		};
		if (null != _accelerator)
			action.putValue(Action.ACCELERATOR_KEY, _accelerator);
		// A mnemonic of -1 means none is set.
		if (_mnemonic >= 0)
			action.putValue(Action.MNEMONIC_KEY, _mnemonic);
		return action;
	}

	@Override
	public String toString() {
		return _name;
	}
}
