/*
 * Polls the gold balance on one daemon thread, once every ten seconds, and passes each balance to
 * the consumer. Each poll runs through the coupling's synchronized transaction, so it waits for
 * any other Marketplace transaction to finish. A failed poll shows an error and ends the loop.
 * stop() only clears the flag, so the loop ends after its current sleep.
 */
package com.calsatro.d20.dm.dlc.jfx;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.dlc.LiveCoupling;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

/**
 * After gold was bought, asks the Live service for the gold balance every few seconds, reporting
 * it, until stopped (or the balance cannot be had).
 */
final class GoldWatcher {
	private static final Logger lg = Logger.getLogger(GoldWatcher.class);
	private static final long PAUSE_MS = 10000L;

	private final LiveCoupling _live;
	private final Consumer<Integer> _goldUpdate;
	private final Component _anchor;
	private final AtomicBoolean _alive = new AtomicBoolean(false);

	GoldWatcher(LiveCoupling live, Consumer<Integer> goldUpdate, Component anchor) {
		_live = live;
		_goldUpdate = goldUpdate;
		_anchor = anchor;
	}

	void startWatchingGold() {
		// getAndSet makes a second start a no-op while a watcher thread is still running.
		if (_alive.getAndSet(true))
			return;
		Thread thread = new Thread(() -> {
			while (_alive.get()) {
				_live.transact(null, live -> {
					try {
						_goldUpdate.accept(live.peekGold().getGoldBalance());
					} catch (Exception e) {
						lg.warn("Failed to get the gold balance", e);
						// Clearing the flag here ends the loop once the sleep below returns.
						_alive.set(false);
						D20LF.Dlg.showError(_anchor, "Failed to get the gold balance", e);
					}
				});
				try {
					Thread.sleep(PAUSE_MS);
				} catch (InterruptedException ie) {
					return;
				}
			}
		}, "GoldWatcher");
		// Being a daemon, the thread does not keep the program running after exit.
		thread.setDaemon(true);
		thread.start();
	}

	void stop() {
		_alive.set(false);
	}
}
