/*
 * Lists the bundle's judge and players as labels, rebuilt from scratch whenever the bundle reports
 * a change or a player's busy state is set. Busy names are recorded either way, but they grey a
 * label only when showNetworkBusy was true at construction.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.transport.D20Participant;
import com.calsatro.d20.common.transport.D20ParticipantBundle;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The list of who takes part in the game (the Judge first, then the players), beside the game log.
 * Players busy on the network are greyed when the app shows that.
 */
public class EnhancedGameParticipantPanel extends JComponent implements D20ParticipantBundle.Watcher {
	private static final long serialVersionUID = -1791946931627718451L;

	private final D20ParticipantBundle _participants;
	private final boolean _showNetworkBusy;
	private final Set<String> _busy = new HashSet<>();

	public EnhancedGameParticipantPanel(D20ParticipantBundle participants, boolean showNetworkBusy) {
		_participants = participants;
		_showNetworkBusy = showNetworkBusy;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		participants.watch(this);
		// Fills the panel at once with the current participants.
		refresh();
	}

	/**
	 * Keyed by the participant's plain name, before " (Judge)" is added, since refresh compares
	 * that name.
	 */
	public void assignNetworkBusy(String playerName, boolean busy) {
		if (busy)
			_busy.add(playerName);
		else
			_busy.remove(playerName);
		D20LF.swingSafe(this::refresh, false);
	}

	@Override
	public void watch(D20ParticipantBundle bundle) {
		D20LF.swingSafe(this::refresh, false);
	}

	private void refresh() {
		// Every label is dropped and made again, and revalidate and repaint then let the layout
		// show the new set.
		removeAll();
		for (D20Participant participant : _participants.accessJudgeAndPlayers()) {
			String name = participant.getName();
			// Anyone who is not a player gets the Judge suffix.
			JLabel label = LAF.Label.common(participant.isPlayer() ? name : name + " (Judge)");
			if (_showNetworkBusy && _busy.contains(name))
				label.setForeground(Color.GRAY);
			add(label);
		}
		revalidate();
		repaint();
	}
}
