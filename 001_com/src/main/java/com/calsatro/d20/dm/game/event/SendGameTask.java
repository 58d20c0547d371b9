package com.calsatro.d20.dm.game.event;

import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;

import javax.swing.SwingUtilities;

/**
 * Sends the game, with the Judge's current map, to every Player. Building one is enough: the send
 * runs on the event thread, where the game and map are changed.
 */
public final class SendGameTask implements Runnable {

	private final DM _dm;

	public SendGameTask(DM dm) {
		_dm = dm;
		// On the event thread the send runs at once, otherwise it is queued there. Either way the
		// game and map are read on the event thread.
		if (SwingUtilities.isEventDispatchThread())
			run();
		else
			SwingUtilities.invokeLater(this);
	}

	@Override
	public void run() {
		_dm.accessChannels().sendGame(_dm.accessGameNative(), (DMMapModel) _dm.accessMapView().accessMap());
	}
}
