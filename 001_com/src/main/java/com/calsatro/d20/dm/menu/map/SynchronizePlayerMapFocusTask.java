package com.calsatro.d20.dm.menu.map;

import com.calsatro.d20.common.map.GenericMapViewState;
import com.calsatro.d20.dm.DM;

import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * Makes every Player's map look where the Judge's map looks, at the same zoom. Building one is
 * enough: the view state is read on the event thread.
 */
public final class SynchronizePlayerMapFocusTask implements Runnable {
	private final DM _dm;

	public SynchronizePlayerMapFocusTask(DM dm) {
		_dm = dm;
		// Construction sends the view right away on the event thread, and otherwise queues it
		// there.
		if (SwingUtilities.isEventDispatchThread())
			run();
		else
			SwingUtilities.invokeLater(this);
	}

	@Override
	public void run() {
		GenericMapViewState state = _dm.accessMapView().accessState();
		// Without a focus nothing is sent and no message is shown.
		if (null == state || null == state.getFocus())
			return;

		// The point is copied, so later changes to the view state do not alter what is sent.
		_dm.accessChannels().refocusMap(new Point(state.getFocus()), state.getZoom());
		_dm.displaySystemMessage("Players' view synchronized.");
	}
}
