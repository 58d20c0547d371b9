/*
 * A "Lights" menu acts on whatever targets were last given through assignTarget. "Carry Light..."
 * asks for a radius and puts one new light on each target, centred on its footprint. Each light
 * joins the creature's lights and tethers and is attached to the creature's map when it has one.
 * "Remove Lights" and the static deletion hook untether and detach all of a creature's lights,
 * then clear them. Both menu actions end by recomputing shadows, repainting the map view and
 * broadcasting game and map.
 */
package com.calsatro.d20.dm.creature.menu;

import com.sengent.common.control.exception.UserCancelledException;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.geometry.Light;
import com.calsatro.d20.common.map.GenericMapObject;
import com.calsatro.d20.common.target.Target_MultipleCreatureInPlay;
import com.calsatro.d20.common.target.TargetsMultipleCreatures;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

/**
 * Submenu "Lights": a light carried by the targeted creatures (it moves with them), or none.
 */
public final class JudgeMenu_Creature_Light extends JMenu implements TargetsMultipleCreatures {

	/**
	 * In squares: a torch's 20 feet.
	 */
	private static final double DEFAULT_RADIUS = 4;

	private final DM _dm;
	/**
	 * Null until assignTarget is called; accessTargets then yields an empty array, so the actions
	 * change no creature.
	 */
	private Target_MultipleCreatureInPlay _target;

	public JudgeMenu_Creature_Light(DM dm) {
		super("Lights");
		_dm = dm;
		add(D20LF.Mn.menuItem(new AddLightAction()));
		add(D20LF.Mn.menuItem(new RemoveLightsAction()));
	}

	@Override
	public void assignTarget(Target_MultipleCreatureInPlay target) {
		_target = target;
	}

	private AbstractCreatureInPlay[] accessTargets() {
		return null != _target ? _target.accessTargets(_dm) : new AbstractCreatureInPlay[0];
	}

	private void refresh() {
		_dm.accessMapView().computeShadows();
		_dm.accessMapView().refresh();
		_dm.broadcastGameAndMap();
	}

	private static DMMapModel accessMap(DM dm, GenericMapObject mob) {
		// Null when the object carries no map UIN, that is when it is on no map; lights are then
		// kept or dropped without touching any map.
		return null != mob.getMapUIN() ? dm.accessMaps().getMapByUIN(mob.getMapUIN()) : null;
	}

	/**
	 * Takes the creature's own lights off its map and away from it.
	 */
	private static void removeLights(DM dm, AbstractCreatureInPlay ctr) {
		DMMapModel map = accessMap(dm, ctr);
		// Iterates a copy so that changes made to the creature's light list during the loop cannot
		// disturb it; only tethered lights are untethered, and every light leaves the map.
		for (Light light : new ArrayList<Light>(ctr.getLights())) {
			if (ctr.isTetheredTo(light))
				ctr.removeTetherTo(light);
			if (null != map)
				light.detach(map);
		}
		// Cleared only after each light has been untethered and detached.
		ctr.removeAllLights();
	}

	/**
	 * A deleted creature's lights go with it rather than stay on the map.
	 */
	public static void processLightsForCreaturesAboutToBeDeleted(List<AbstractCreatureInPlay> creatures, DM dm) {
		for (AbstractCreatureInPlay ctr : creatures)
			removeLights(dm, ctr);
	}

	private class AddLightAction extends AbstractAction {
		private AddLightAction() {
			super("Carry Light...");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			String text;
			try {
				// The default text is Double.toString(4.0), i.e. "4.0".
				text = D20LF.Dlg.showPromptForText(_dm.accessMapView(), "Light radius in squares",
						Double.toString(DEFAULT_RADIUS), 6);
			} catch (UserCancelledException uce) {
				return;
			}

			double radius;
			try {
				// Surrounding spaces are trimmed, so " 6 " gives 6.0; text that does not parse
				// shows an error and adds no light.
				radius = Double.parseDouble(text.trim());
			} catch (NumberFormatException nfe) {
				D20LF.Dlg.showError(_dm.accessMapView(), "Not a number: " + text);
				return;
			}

			for (AbstractCreatureInPlay ctr : accessTargets()) {
				Light light = new Light();
				light.setRadius(radius);
				Rectangle footprint = ctr.getFootprint();
				// The footprint's centre: a 2 by 2 footprint at (3, 5) puts the light at (4.0,
				// 6.0).
				light.setPosition(new Point2D.Double(footprint.getCenterX(), footprint.getCenterY()));
				ctr.getLights().add(light);
				// Listed in both the lights and the tethers, so removeLights later finds it
				// tethered and unties it.
				ctr.getTethers().add(light);

				DMMapModel map = accessMap(_dm, ctr);
				if (null != map)
					light.attach(map);
			}
			// Runs even when there were no targets.
			refresh();
		}
	}

	private class RemoveLightsAction extends AbstractAction {
		private RemoveLightsAction() {
			super("Remove Lights");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			for (AbstractCreatureInPlay ctr : accessTargets())
				removeLights(_dm, ctr);
			refresh();
		}
	}
}
