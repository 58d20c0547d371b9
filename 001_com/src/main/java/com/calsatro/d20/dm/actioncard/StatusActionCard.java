/*
 * Lets the Judge set the statuses of a group of creatures at once, with one checkbox for each
 * status name in the campaign's status binder. A box starts ticked only when every creature
 * already has that status, so a status held by only some of them starts unticked. On commit each
 * creature gains every ticked status it lacks and loses every unticked one it has. A log line
 * lists the statuses newly added to that creature, and then the map and game are refreshed and
 * broadcast.
 */
package com.calsatro.d20.dm.actioncard;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.actioncard.ActionCard;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.dm.DM;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * The Judge sets the statuses (of the campaign's status list) of creatures. A status is ticked
 * when every creature has it; a status not ticked is taken off all of them.
 */
public final class StatusActionCard extends ActionCard {

	private final DM _dm;
	private final List<AbstractCreatureInPlay> _creatures;
	/**
	 * Keeps insertion order, so statuses are applied and logged in the order the binder lists
	 * them.
	 */
	private final Map<String, JCheckBox> _checks = new LinkedHashMap<String, JCheckBox>();

	public StatusActionCard(DM dm, List<AbstractCreatureInPlay> creatures) {
		_dm = dm;
		_creatures = creatures;
	}

	@Override
	public String defineTitle() {
		return "Status";
	}

	@Override
	protected JComponent buildCenter() {
		JComponent area = LAF.Area.clear(new GridLayout(0, 2, 2, 0));
		for (String status : _dm.accessBinder_Status().getImageNames()) {
			// Starts false for an empty group, so with no creatures no box is ticked.
			boolean all = !_creatures.isEmpty();
			for (AbstractCreatureInPlay ctr : _creatures)
				all &= ctr.getTemplate().hasStatus(status);

			JCheckBox check = D20LF.Bttn.check(status);
			check.setSelected(all);
			_checks.put(status, check);
			area.add(check);
		}
		return LAF.Area.sPaneVertical(area);
	}

	@Override
	protected JComponent[] buildCommands() {
		return new JComponent[] { accessOK(), buildCancel() };
	}

	@Override
	protected void commit() {
		for (AbstractCreatureInPlay ctr : _creatures) {
			CreatureTemplate template = ctr.getTemplate();
			List<String> added = new ArrayList<String>();
			for (Map.Entry<String, JCheckBox> entry : _checks.entrySet()) {
				String status = entry.getKey();
				boolean wanted = entry.getValue().isSelected();
				// Checking current state first means a status is added, and logged, only when the
				// creature lacks it; an already held status adds no log text.
				if (wanted && !template.hasStatus(status)) {
					template.addStatus(status);
					added.add(status);
				} else if (!wanted && template.hasStatus(status)) {
					template.removeCreatureStatus(status);
				}
			}
			if (!added.isEmpty())
				_dm.addToGameLog(GameLogTokenFactory.buildCtr(ctr, " is " + String.join(", ", added) + "."));
		}

		_dm.accessGameNative().notifyPopulationChanged();
		_dm.accessMapView().refresh();
		_dm.broadcastGame();
	}
}
