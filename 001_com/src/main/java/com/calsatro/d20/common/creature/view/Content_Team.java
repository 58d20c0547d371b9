/*
 * A combo box that picks the creature's team by its index in D20LF.Team.TEAMS. refresh selects the
 * template's team, and commit stores the selected index as a byte.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;

import java.awt.BorderLayout;

import javax.swing.JComboBox;

/**
 * The team the creature is on (its index in D20LF.Team.TEAMS).
 */
public class Content_Team extends AbstractCreatureContent {
	private static final long serialVersionUID = 6370913633404282212L;

	private final JComboBox<String> _combo;

	public Content_Team(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable);
		// Names are listed in TEAMS order, so a combo index equals the team index.
		String[] names = new String[D20LF.Team.TEAMS.length];
		for (int i = 0; i < names.length; i++)
			names[i] = D20LF.Team.TEAMS[i].getName();
		_combo = new JComboBox<>(names);
		_combo.setEnabled(editable);
		setLayout(new BorderLayout());
		add(D20PanelFactory.labeledAbove(_combo, "Team"), BorderLayout.CENTER);
		refresh();
	}

	@Override
	public void refresh() {
		int team = accessCreature().getTemplate().getTeam();
		// A stored team outside the list, such as -1 or TEAMS.length, shows D20LF.Team.UNKNOWN
		// instead.
		_combo.setSelectedIndex(team >= 0 && team < _combo.getItemCount() ? team : D20LF.Team.UNKNOWN);
	}

	@Override
	public void commit(AbstractCreatureInPlay entity) {
		entity.getTemplate().setTeam((byte) _combo.getSelectedIndex());
	}
}
