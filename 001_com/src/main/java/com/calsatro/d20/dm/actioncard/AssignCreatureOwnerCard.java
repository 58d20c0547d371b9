/*
 * Builds a card whose editable owner box offers the Judge, everyone, and each Player username,
 * with the first creature's current owner preselected. On commit the chosen or typed text becomes
 * an owner value: null for the Judge, PUBLICLY_OWNED for everyone, or the text itself as a
 * username. Every creature gets that owner and a game log line, and then the game and map are
 * broadcast.
 */
package com.calsatro.d20.dm.actioncard;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.actioncard.ActionCard;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.dm.DM;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * The Judge gives creatures to a Player (one connected now, or typed), to every Player, or takes
 * them back.
 */
public final class AssignCreatureOwnerCard extends ActionCard {

	/**
	 * Display labels only, never stored as owners: commit translates them to null and to
	 * PUBLICLY_OWNED.
	 */
	private static final String NO_OWNER = "(Judge)";
	private static final String EVERYONE = "(Everyone)";

	private final DM _dm;
	private final List<AbstractCreatureInPlay> _creatures;
	private JComboBox<String> _comboOwner;

	public AssignCreatureOwnerCard(DM dm, List<AbstractCreatureInPlay> creatures) {
		_dm = dm;
		_creatures = creatures;
	}

	@Override
	public String defineTitle() {
		return "Owner";
	}

	@Override
	protected JComponent buildCenter() {
		_comboOwner = new JComboBox<String>();
		_comboOwner.setEditable(true);
		_comboOwner.addItem(NO_OWNER);
		_comboOwner.addItem(EVERYONE);
		for (String username : _dm.resolveAllPlayerUsernames())
			_comboOwner.addItem(username);

		// Only the first creature decides the preselection, so a mixed group shows that creature's
		// owner; an empty list shows the Judge.
		String owner = _creatures.isEmpty() ? null : _creatures.get(0).getOwner();
		_comboOwner.setSelectedItem(null == owner ? NO_OWNER
				: AbstractCreatureInPlay.PUBLICLY_OWNED.equals(owner) ? EVERYONE : owner);

		JComponent area = LAF.Area.clear();
		area.add(D20LF.Pnl.labeled("Owner", _comboOwner), BorderLayout.CENTER);
		return area;
	}

	@Override
	protected JComponent[] buildCommands() {
		return new JComponent[] { accessOK(), buildCancel() };
	}

	@Override
	protected void commit() {
		Object selected = _comboOwner.getSelectedItem();
		// The text is trimmed, so a blank or whitespace-only entry in the editable box gives the
		// creatures back to the Judge.
		String choice = null == selected ? "" : selected.toString().trim();
		String owner = choice.isEmpty() || NO_OWNER.equals(choice) ? null
				: EVERYONE.equals(choice) ? AbstractCreatureInPlay.PUBLICLY_OWNED : choice;

		for (AbstractCreatureInPlay ctr : _creatures) {
			ctr.setOwner(owner);
			// The log says "everyone" instead of printing the PUBLICLY_OWNED value.
			_dm.addToGameLog(GameLogTokenFactory.buildCtr(ctr, null == owner ? " is controlled by the Judge."
					: " is now controlled by " + (EVERYONE.equals(choice) ? "everyone" : owner) + "."));
		}

		_dm.accessGameNative().notifyPopulationChanged();
		_dm.broadcastGameAndMap();
	}
}
