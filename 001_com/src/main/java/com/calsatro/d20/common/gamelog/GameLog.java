/*
 * Holds the game's log entries in an LRU cache and tells its observers when entries change.
 * addEntry writes the entry to the log file and queues the cache insert through D20LF.swingSafe,
 * which then notifies observers with false; refresh notifies with true, and clear notifies with no
 * argument (null). setupLogging must run before the first addEntry, because _logger is only
 * created there and is not restored by deserialization.
 */
package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.chat.LogWrapper;
import com.sengent.common.logging.LoggingManager;
import com.calsatro.common.threading.SafeRunnable;
import com.sengent.common.util.SimpleLRUCache;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.Observable;

public final class GameLog extends Observable implements Serializable {

	private static final long serialVersionUID = 7052791124934138445L;
	
	private int _count;
	private final SimpleLRUCache _entries;
	
	/**
	 * Transient, so after deserialization it stays null until setupLogging runs again.
	 */
	private transient LogWrapper _logger;
	
	private GameLogEntry _lastEntryAdded = null;
	
	public GameLog() {
		_count = 0;
		_entries = new SimpleLRUCache(10, 1000);
	}
	
	public void addEntry(GameLogEntry entry) {
		// The cache insert is queued through swingSafe, while the file write below runs in this
		// method; _logger must be set by then.
		D20LF.swingSafe(new AddEntryLogic(entry), true);
		_logger.log(entry.toLogfileString(), true);
	}

	private class AddEntryLogic extends SafeRunnable {
		private final GameLogEntry _entry;
		private AddEntryLogic(GameLogEntry entry) {
			super(AddEntryLogic.class.getName());
			_entry = entry;
		}
		@Override
		protected void safeRun() {
			// The key is the counter before the increment: the first entry gets 0, the next 1.
			// clear does not reset _count, so keys keep rising after a clear.
			_entries.put(new Integer(_count++), _entry);
			_lastEntryAdded = _entry;
			LoggingManager.debug(AddEntryLogic.class, "Added entry: " + _entry + " total: " + _entries.size());
			update(false);		
		}
	}

	private void update(Boolean updateAll) {
		// Observer failures are logged rather than propagated
		setChanged();
		// An exception from an observer is logged here, so the entry stays added.
		try { notifyObservers(updateAll); } 
		catch(Exception e) {
			LoggingManager.severe(GameLog.class, "Failed to update", e);
		}
	}

	public void refresh() {
		// Unlike update, exceptions from observers pass through to the caller here.
		D20LF.throwIfNotEventThread();
		setChanged();
		notifyObservers(true); 
	}
	
	public Collection<GameLogEntry> accessEntries() {
		return _entries.values();
	}
	
	/**
	 * Sets up the game log to record logs
	 */
	public void setupLogging(AbstractApp app) {
		_logger = new LogWrapper(app);
		File logDir = app.accessCampaign().getGameLogOutputFolder();
		_logger.init(logDir, "Game");
	}

	public void clear() {
		D20LF.throwIfNotEventThread();
		_entries.clear();
		_lastEntryAdded = null;
		LoggingManager.debug(GameLog.class, "Cleared log.");
		setChanged();
		// Observers receive null as the argument here, not true or false.
		notifyObservers();
	}
	
	public GameLogEntry getLastEntryAdded()
	{
		return _lastEntryAdded;
	}
}
