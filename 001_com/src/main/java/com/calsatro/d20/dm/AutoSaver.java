package com.calsatro.d20.dm;

import com.calsatro.d20.common.util.XML;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.SafeThread;

import java.io.File;

/**
 * Saves the game every five minutes in the background to the campaign's autosave file, which the
 * Judge offers to recover from after a crash.
 */
final class AutoSaver {

	/**
	 * 300,000 ms, the wait before each save, so the first save comes five minutes after start.
	 */
	private static final long INTERVAL = 5 * 60 * 1000L;

	private final DM _dm;
	private SafeThread _thread;
	private volatile boolean _snuffed;

	AutoSaver(DM dm) {
		_dm = dm;
	}

	/**
	 * Only the first call starts a thread; later calls, even after snuff, do nothing.
	 */
	synchronized void start() {
		if (null != _thread)
			return;

		_thread = new SafeThread("AutoSaver") {
			@Override
			protected void safeRun() {
				while (!_snuffed) {
					try {
						Thread.sleep(INTERVAL);
					} catch (InterruptedException ie) {
						return;
					}
					// Checked again after waking, so a snuff during the sleep skips the save.
					if (!_snuffed)
						save();
				}
			}
		};
		// A daemon thread never keeps the program alive at exit.
		_thread.setDaemon(true);
		_thread.start();
	}

	/**
	 * Stops saving; the last autosave stays on disk.
	 */
	synchronized void snuff() {
		_snuffed = true;
		if (null != _thread)
			_thread.interrupt();
	}

	private void save() {
		File file = _dm.accessCampaignConcrete().getGameStateForAutoSave();
		try {
			// Written under the game's own lock, so code holding that lock cannot change the game
			// while it is written.
			synchronized (_dm.accessGameNative()) {
				XML.toXML(_dm.accessGameNative(), file);
			}
			LoggingManager.debug(AutoSaver.class, "Autosaved to: " + file.getAbsolutePath());
		} catch (Exception e) {
			LoggingManager.warn(AutoSaver.class, "Failed to autosave", e);
		}
	}
}
