package com.calsatro.d20.dm.transport.channel;

import com.ralvavia.common.hyperlink.D20Hyperlink;
import com.calsatro.d20.common.gamelog.GameLogEntry;
import com.calsatro.d20.common.map.animation.MapAnimation_Abstract;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.d20.dm.handout.StoredHandoutReference;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.transport.activity.ActivityListener;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.transport.server.ConnectionToClient;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.SafeThread;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * The Judge's channel boxes, one per connected Player: sends go to every box (or all but one), and
 * the transport's busy/idle state shows on the Judge's window.
 */
public class ChannelBoxMulticaster implements ActivityListener {
	private final DM _dm;
	/**
	 * A linked map, so sends reach Players in the order they joined. Guarded by this.
	 */
	private final Map<ConnectionToClient.ClientKey, ChannelBox> _boxes = new LinkedHashMap<>();

	public ChannelBoxMulticaster(DM dm) {
		_dm = dm;
	}

	/**
	 * Sends loop over a copy taken under the lock. A Player joining or leaving mid-send does not
	 * disturb the loop, and no transport call is made while the lock is held.
	 */
	private synchronized List<ChannelBox> boxes() {
		return new ArrayList<>(_boxes.values());
	}

	/**
	 * Opens the channels to a Player that just joined, and sends it the game and the map shown and
	 * the handouts shared with it.
	 */
	public void addClient(ConnectionToClient.ClientKey clientKey) {
		ChannelBox box;
		try {
			// Throws if the Player is already gone; then no box is kept and nothing is sent.
			box = new ChannelBox(_dm, clientKey);
		} catch (TransportException te) {
			LoggingManager.warn(ChannelBoxMulticaster.class, "Player left before its channels opened: " + clientKey, te);
			return;
		}
		synchronized (this) {
			// A later add with the same key replaces the earlier box.
			_boxes.put(clientKey, box);
		}

		DMMapModel current = _dm.accessMaps().accessCurrentMap();
		// Sent on the calling thread before the handout thread starts, so the game and map go out
		// first.
		box.accessGameAndMap().sendGameAndMap(_dm.accessGameNative(), null == current ? null : current.getUIN(), _dm.accessMaps().accessOpenMaps(), null);
		// the stored handouts are read off the event thread (addClient runs on it)
		new SafeThread("ChannelBoxMulticaster.sendHandouts") {
			@Override
			protected void safeRun() {
				try {
					// The thread sends from a copy of the stored handouts, not from the stored
					// list itself.
					box.accessGameAndMap().sendHandouts(new ArrayList<>(_dm.accessStoredHandouts()));
				} catch (Exception e) {
					LoggingManager.warn(ChannelBoxMulticaster.class, "Failed to send handouts to " + clientKey, e);
				}
			}
		}.start();
	}

	/**
	 * Returns false if the Player had no channels.
	 */
	public synchronized boolean removeClient(ConnectionToClient.ClientKey clientKey) {
		return _boxes.remove(clientKey) != null;
	}

	public void sendParticipants() {
		for (ChannelBox box : boxes()) {
			try {
				// A failure for one Player is logged, and the rest still get the send.
				box.accessStub().sendParticipants(_dm.accessParticipants().move());
			} catch (TransportException te) {
				LoggingManager.warn(ChannelBoxMulticaster.class, "Failed to send participants to " + box.accessClientKey(), te);
			}
		}
	}

	public void sendGame(GameModel game, DMMapModel map) {
		// A null map means no map is shown.
		Long mapUIN = null == map ? null : map.getUIN();
		// Read once and shared by every box in this send.
		List<DMMapModel> openMaps = _dm.accessMaps().accessOpenMaps();
		for (ChannelBox box : boxes())
			box.accessGameAndMap().sendGame(game, mapUIN, openMaps, null);
	}

	public void sendGameAndMap(GameModel game, Long mapUIN, List<DMMapModel> openMaps, Set<Long> creaturesThatJustMoved) {
		for (ChannelBox box : boxes())
			box.accessGameAndMap().sendGameAndMap(game, mapUIN, openMaps, creaturesThatJustMoved);
	}

	public void sendCreature(CreatureInPlay creature) {
		for (ChannelBox box : boxes())
			box.accessGameAndMap().sendCreature(creature);
	}

	/**
	 * Each Player gets the handouts shared with it.
	 */
	public void sendHandouts(ArrayList<StoredHandoutReference> references) {
		for (ChannelBox box : boxes())
			box.accessGameAndMap().sendHandouts(references);
	}

	public void refocusMap(Point focus, int zoomLevel) {
		for (ChannelBox box : boxes())
			box.accessGameAndMap().refocusMap(focus, zoomLevel);
	}

	public void playMapAnimation(MapAnimation_Abstract animation, int duration) {
		for (ChannelBox box : boxes())
			box.accessGameAndMap().playMapAnimation(animation, duration);
	}

	public void playSoundOnAll(byte soundID) {
		playSound(soundID, null);
	}

	/**
	 * Plays the sound on every Player but the one excluded (null for none).
	 */
	public void playSound(byte soundID, ConnectionToClient.ClientKey excludeClientKey) {
		for (ChannelBox box : boxes()) {
			// The key's equals is called with the exclude key, so a null exclude key excludes
			// nobody.
			if (box.accessClientKey().equals(excludeClientKey))
				continue;
			try {
				box.accessStub().playSound(soundID);
			} catch (TransportException te) {
				LoggingManager.warn(ChannelBoxMulticaster.class, "Failed to play sound on " + box.accessClientKey(), te);
			}
		}
	}

	/**
	 * A tell goes only to the Players it is from or to; any other entry (no addressee) goes to all.
	 */
	public void sendGameLogEntry(GameLogEntry entry) {
		String to = entry.getToPlayer();
		for (ChannelBox box : boxes()) {
			// A null or empty addressee means the entry goes to everyone. A tell also goes back to
			// its sender.
			if (to != null && !to.isEmpty()) {
				String username = box.accessUsername();
				if (!username.equals(to) && !username.equals(entry.getFromPlayer()))
					continue;
			}
			try {
				box.accessStub().sendGameLogEntry(entry);
			} catch (TransportException te) {
				LoggingManager.warn(ChannelBoxMulticaster.class, "Failed to send game log entry to " + box.accessClientKey(), te);
			}
		}
	}

	/**
	 * Opens the link on every Player but the one excluded (null for none).
	 */
	public void triggerHyperlink(D20Hyperlink link, ConnectionToClient.ClientKey excludeClientKey) {
		for (ChannelBox box : boxes()) {
			if (box.accessClientKey().equals(excludeClientKey))
				continue;
			try {
				box.accessStub().triggerHyperlink(link);
			} catch (TransportException te) {
				LoggingManager.warn(ChannelBoxMulticaster.class, "Failed to trigger hyperlink on " + box.accessClientKey(), te);
			}
		}
	}

	@Override
	public void observedActivityStateChanged(Object source, final boolean activity) {
		// Handed to the event thread because the main view is Swing. activity is final so the
		// Runnable can capture it.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				_dm.accessMainView().assignBusy(activity);
			}
		});
	}
}
