/*
 * Holds a session's judge and player roster and tells registered watchers after each change. Every
 * method that reads or changes the roster is synchronized. Each change then queues a watcher
 * update through D20LF.swingSafe. move packs the judge and the active players into a
 * D20ParticipantMover, and merge applies a mover back. merge never removes players; it marks those
 * missing from the mover as inactive.
 */
package com.calsatro.d20.common.transport;

import com.calsatro.common.threading.SafeRunnable;
import com.calsatro.d20.common.D20LF;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class D20ParticipantBundle implements Serializable {
	private static final long serialVersionUID = 8787948162902897047L;
	private final ArrayList<Watcher> _watchers;
	private final D20Participant _judge;
	private final ArrayList<D20Participant> _players;

	public D20ParticipantBundle(String judgeName) {
		this._watchers = new ArrayList<Watcher>();
		this._judge = new D20Participant(judgeName, D20Participant.Type.Judge);
		this._players = new ArrayList<D20Participant>();
	}

	/**
	 * Existing players are set active only if the mover lists them, and mover players not yet
	 * known are appended as given. For example, roster [A,B] merged with mover [B,C] gives A
	 * inactive, B active, then [A,B,C].
	 */
	public synchronized void merge(D20ParticipantMover mover) {
		_judge.setName(mover.getJudge().getName());

		ArrayList<D20Participant> moverPlayers = mover.getPlayers();
		for(D20Participant player : this._players) {
			boolean active = moverPlayers.contains(player);
			player.setActive(active);
		}
		
		for(D20Participant player : moverPlayers)
			if(!this._players.contains(player))
				this._players.add(player);
		
		updateWatchers();
	}

	public synchronized D20ParticipantMover move() {
		ArrayList<D20Participant> actives = new ArrayList<D20Participant>(this._players.size());
		for (D20Participant player : _players) {
			// Only participants that are players and active go into the mover.
			if (player.isPlayer() && player.isActive())
				actives.add(player);
		}

		return new D20ParticipantMover(this._judge, actives);
	}

	public void watch(Watcher watcher) {
		this._watchers.add(watcher);
	}

	public D20Participant getJudge() {
		return _judge;
	}

	/**
	 * Returns a new list with the judge at index 0 and the players after it, so callers may change
	 * it freely.
	 */
	public synchronized List<D20Participant> accessJudgeAndPlayers() {
		ArrayList<D20Participant> participants = new ArrayList<D20Participant>(this.accessPlayers());
		participants.add(0, this.getJudge());
		return participants;
	}

	public synchronized List<D20Participant> accessPlayers() {
		// Collections.unmodifiableList is a read-only view over the live list, not a copy, so it
		// shows later changes.
		return Collections.unmodifiableList(_players);
	}

	/**
	 * An unknown name falls back to addPlayer, which notifies watchers itself.
	 */
	public synchronized D20Participant activatePlayer(String name) {
		D20Participant player = accessPlayer(name);
		if (null == player)
			return addPlayer(name);

		player.setActive(true);
		updateWatchers();

		return player;
	}

	public synchronized boolean deactivatePlayer(String name) {
		D20Participant player = accessPlayer(name);
		if (null != player) {
			player.setActive(false);
			updateWatchers();

			return true;
		}

		return false;
	}
	
	public synchronized D20Participant addPlayer(String name) {
		D20Participant player = new D20Participant(name, D20Participant.Type.Player);
		this._players.add(player);
		updateWatchers();

		return player;
	}

	public synchronized boolean containsPlayer(String name) {
		boolean contains = (null != accessPlayer(name));
		
		return contains;
	}
	
	public synchronized D20Participant accessPlayer(String name) {
		// Players are found by equals against a probe Player that carries the given name.
		D20Participant targetPlayer = new D20Participant(name, D20Participant.Type.Player);
		for (D20Participant player : _players)
			if (player.equals(targetPlayer))
				return player;

		return null;
	}

	public synchronized boolean removePlayer(String name) {
		// Scanning from the end removes only the last player whose name matches. Unlike
		// accessPlayer, this compares names directly.
		int i = _players.size();
		while (i-- > 0) {
			D20Participant participant = _players.get(i);
			if (participant.isPlayer() && name.equals(participant.getName())) {
				_players.remove(i);
				updateWatchers();

				return true;
			}
		}

		return false;
	}

	private void updateWatchers() {
		// The watchers run in the queued task, not in the caller's thread. A watcher that throws
		// is logged, and the rest still run.
		D20LF.swingSafe(new SafeRunnable("updateWatchers") {
			@Override
			protected void safeRun() {
				for (Watcher watcher : _watchers) {
					try {
						watcher.watch(D20ParticipantBundle.this);
					} catch (Exception e) {
						LoggingManager.severe(D20ParticipantBundle.class, "Failed to update watcher: " + watcher);
					}
				}
			}
		}, false);
	}

	public interface Watcher {
		void watch(D20ParticipantBundle bundle);
	}
}
