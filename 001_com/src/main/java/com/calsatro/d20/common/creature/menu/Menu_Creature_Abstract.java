package com.calsatro.d20.common.creature.menu;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.target.Target_MultipleCreatureInPlay;
import com.calsatro.d20.common.target.TargetsMultipleCreatures;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * A creature menu: holds the creatures it is aimed at and passes them on to its sub-menus (its
 * listeners); its triggers act on them.
 */
public abstract class Menu_Creature_Abstract implements TargetsMultipleCreatures {
	private final AbstractApp _app;
	private final List<TargetsMultipleCreatures> _listeners = new ArrayList<>();
	private Target_MultipleCreatureInPlay _target;

	protected Menu_Creature_Abstract(AbstractApp app) {
		_app = app;
	}

	public final AbstractApp accessApp() {
		return _app;
	}

	/**
	 * A listener added after the menu already has a target gets it at once rather than waiting for
	 * the next assignment.
	 */
	public final void addListener(TargetsMultipleCreatures listener) {
		_listeners.add(listener);
		if (null != _target)
			listener.assignTarget(_target);
	}

	/**
	 * A menu item for the trigger, acting on this menu's target; its hot key is registered with the
	 * app.
	 */
	public final JMenuItem addTrigger(CreatureTrigger_Abstract trigger) {
		// The trigger reads its creatures from this menu's target; only triggers that have a hot
		// key are registered with the app.
		trigger.assignMenu(this);
		if (null != trigger.accessHotKey())
			_app.registerKeyTrigger(trigger);
		return new JMenuItem(trigger.buildAction());
	}

	/**
	 * Aims the menu at the creature clicked; when it is one of several selected creatures, at all
	 * of the selected ones. Null clears the target (before a key is handled), so triggers then act
	 * on the selection; sub-menus see no creature.
	 */
	public final void assignTarget(AbstractCreatureInPlay creature) {
		if (null == creature) {
			// Sub-menus get an empty target, never null, while this menu's own target becomes
			// null.
			Target_MultipleCreatureInPlay none = new Target_MultipleCreatureInPlay(new ArrayList<AbstractCreatureInPlay>());
			for (TargetsMultipleCreatures listener : _listeners)
				listener.assignTarget(none);
			_target = null;
			return;
		}
		List<AbstractCreatureInPlay> creatures = new ArrayList<>();
		GenericMapView mapView = _app.accessMapView();
		// A clicked creature that is part of the selection targets the whole selection, e.g.
		// selected A and B, click B gives [A, B].
		if (null != mapView && _app.accessSelectedCreatures().isSelected(creature))
			creatures.addAll(mapView.accessSelectedCreatures());
		// With no map view, an unselected click, or a selection list lacking the creature, the
		// target is just the clicked creature, e.g. click C gives [C].
		if (!creatures.contains(creature)) {
			creatures.clear();
			creatures.add(creature);
		}
		assignTarget(new Target_MultipleCreatureInPlay(creatures));
	}

	@Override
	public void assignTarget(Target_MultipleCreatureInPlay target) {
		// Stored first, then passed to the listeners in the order they were added.
		_target = target;
		for (TargetsMultipleCreatures listener : _listeners)
			listener.assignTarget(target);
	}

	public final Target_MultipleCreatureInPlay accessTarget() {
		return _target;
	}
}
