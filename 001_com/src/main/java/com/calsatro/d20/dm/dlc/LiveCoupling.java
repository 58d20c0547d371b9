package com.calsatro.d20.dm.dlc;

import com.calsatro.d20.dm.DM;
import com.calsatro.d20.laf.BlockerView;
import com.sengent.common.control.exception.UserCancelledException;

import java.util.function.Consumer;

import org.apache.log4j.Logger;

/**
 * The Judge's signed-in connection to the Live service, shared by the Marketplace screens: a
 * transaction signs in first when needed (asking for the password), then runs on the connection.
 * While one runs, the coupling is acquired.
 */
public final class LiveCoupling {
	private static final Logger lg = Logger.getLogger(LiveCoupling.class);

	private final DM _dm;
	private GMLive _live = null;
	/**
	 * Counts the transactions in progress. It is volatile so that isAcquired can read it from
	 * other threads without the lock.
	 */
	private volatile int _acquired = 0;

	public LiveCoupling(DM dm) {
		_dm = dm;
	}

	public boolean isAcquired() {
		return _acquired > 0;
	}

	/**
	 * Runs the logic on the signed-in connection, off the event thread. If the user cancels the
	 * sign-in, the logic does not run.
	 */
	public synchronized void transact(BlockerView blocker, Consumer<GMLive> logic) {
		_acquired++;
		try {
			// Connects again, asking for sign-in, only when there is no connection yet or its
			// transport is no longer valid.
			if (null == _live || !_live.isTransportValid())
				_live = GMLive.trivialConnect(_dm, blocker, blocker);
			_live.keepAlive();
			logic.accept(_live);
		} catch (UserCancelledException uce) {
			lg.info("Sign-in to the Live service cancelled");
		} finally {
			_acquired--;
		}
	}
}
