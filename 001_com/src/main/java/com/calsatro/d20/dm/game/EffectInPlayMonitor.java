package com.calsatro.d20.dm.game;

import com.calsatro.d20.dm.DM;

import javax.swing.SwingUtilities;

/**
 * Tells the Judge when an effect ends: a line in the game log, and the creature consoles and the
 * active effects gump are refreshed.
 */
public final class EffectInPlayMonitor implements EffectChangedListener {

	private final DM _dm;

	public EffectInPlayMonitor(DM dm) {
		_dm = dm;
	}

	@Override
	public void recognizeEffectElapsed(EffectInPlay effect) {
		// The log line is written on the calling thread.
		_dm.displaySystemMessage("Effect ended: " + effect.getName());

		// The refresh is queued onto the event thread, since this may be called from another
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				_dm.updateDueToTimeChange();
			}
		});
	}
}
