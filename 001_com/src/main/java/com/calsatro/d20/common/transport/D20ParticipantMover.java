package com.calsatro.d20.common.transport;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Judge and the active Players, as the Judge sends them to the Players.
 */
public final class D20ParticipantMover implements Serializable {
	private static final long serialVersionUID = 1L;
	private final D20Participant _judge;
	/**
	 * A concrete ArrayList keeps the field serializable.
	 */
	private final ArrayList<D20Participant> _players;

	public D20ParticipantMover(D20Participant judge, ArrayList<D20Participant> players) {
		_judge = judge;
		// The caller's list is stored as is, so changes made to it before sending are what gets
		// sent.
		_players = players;
	}

	public D20Participant getJudge() {
		return _judge;
	}

	public ArrayList<D20Participant> getPlayers() {
		return _players;
	}
}
