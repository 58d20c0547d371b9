/*
 * Gives the DM side a live connection to the server, logging on as the DM's license holder and
 * exposing a single server stub under four service interfaces. trivialConnect is the usual entry
 * point. Off the event thread, it prompts for a password, builds a plain instance and keeps
 * retrying until a connect succeeds. Subclasses decide how a newly purchased license is handled:
 * the base class logs and ignores it, while the trivial variant rejects it.
 */
package com.calsatro.d20.dm.dlc;

import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.live.LiveConnectionException;
import com.calsatro.d20.common.live.LiveConnectionProvider;
import com.calsatro.d20.common.live.LiveCreds;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20server.communications.interfaces.CatalogServices;
import com.calsatro.d20server.communications.interfaces.DLCCreatorServices;
import com.calsatro.d20server.communications.interfaces.GoldServices;
import com.calsatro.d20server.communications.messages.LicenseDetails;
import com.calsatro.lf.SwingSafe;
import com.calsatro.transport2.client.ConnectionListener;
import com.calsatro.transport2.common.exceptions.TransportException;
import com.calsatro.userdb.communications.interfaces.CalsatroUserHomeServices;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

import java.awt.Component;

import org.apache.log4j.Logger;

public class GMLive extends LiveConnectionProvider {
	private final static Logger lg = Logger.getLogger(TrivialGMLive.class);

	/**
	 * Just a generically-provided instance of GMLive that is mostly useless
	 */
	private static final class TrivialGMLive extends GMLive {

		public TrivialGMLive(DM dm) {
			super(dm);
		}

		/**
		 * Instances from trivial() must not be sent license purchases, because this throws instead
		 * of handling them.
		 */
		@Override
		public void handleNewLicensePurchased(LicenseDetails ld) throws TransportException {
			throw new UnsupportedOperationException();
		}
	}

	public static GMLive trivial(DM dm) {
		return new TrivialGMLive(dm);
	}

	/**
	 * Each pass builds a fresh instance, so a failed attempt leaves nothing behind. On failure an
	 * error dialog is shown and the cached password is cleared so the next pass prompts again. The
	 * loop ends only by returning a connected instance or when an exception propagates, such as
	 * the declared UserCancelledException.
	 */
	public static GMLive trivialConnect(DM dm, Component anchor, ProgressListener progress) throws UserCancelledException {
		// SwingSafe guard: the retry loop is meant to run on a worker thread, not the Swing event
		// thread.
		SwingSafe.throwIfEventThread();
		while (true) {
			String pw = LiveCreds.obtainPassword(anchor);
			GMLive live = trivial(dm);
			try {
				live.connect(progress, pw);
				return live;
			} catch (UserVisibleException uve) {
				D20LF.Dlg.showError(anchor, uve);
			} catch (LiveConnectionException lce) {
				D20LF.Dlg.showError(anchor, new UserVisibleException("Unable to connect.", lce));
			}
			LiveCreds.clearPassword();
		}
	}

	private final DM _dm;

	public GMLive(DM dm) {
		_dm = dm;
	}

	public final DM peekDM() {
		return _dm;
	}

	/**
	 * The server owner is the DM's license holder, and it is assigned as the user before logon is
	 * tried with the given password. Failures reach the caller as UserVisibleException or
	 * LiveConnectionException for it to report.
	 */
	public final void connect(ProgressListener blocker, final String pw) throws UserVisibleException, LiveConnectionException {
		final String serverOwner = _dm.peekLicenseHolder();

		assignUser(serverOwner);

		logon(serverOwner, pw, blocker);
	}

	@Override
	public final void triggerHint(String key, Component anchor) {
		_dm.triggerHint(key, anchor);
	}

	@Override
	protected ConnectionListener buildConnectionListener() {
		return new DefaultConnector();
	}

	/**
	 * Just a handy adapter with default implementations for connections
	 */
	public static class DefaultConnector implements ConnectionListener {
		protected static final String MSG_DISCONNECT = "Disconnected due to inactivity.";

		/**
		 * These callbacks only log, and no reconnection is attempted here.
		 */
		@Override
		public void sessionInvalidated() {
			LoggingManager.info(DefaultConnector.class, MSG_DISCONNECT);
		}

		@Override
		public void updateConnectionStatus(boolean isConnected) {
			LoggingManager.info(DefaultConnector.class, "^%^%^% isConnected: " + isConnected + "  %^%^%^");
		}
	}

	/**
	 * All four peek methods cast the same transport stub, so that stub must implement each
	 * interface or the cast throws ClassCastException.
	 */
	public final DLCCreatorServices peekCreator() throws LiveConnectionException {
		return (DLCCreatorServices) accessTransport().accessServerStub();
	}

	public final CatalogServices peekCatalog() throws LiveConnectionException {
		return (CatalogServices) accessTransport().accessServerStub();
	}

	public final GoldServices peekGold() throws LiveConnectionException {
		return (GoldServices) accessTransport().accessServerStub();
	}

	public final CalsatroUserHomeServices peekUserHomeDetails() throws LiveConnectionException {
		return (CalsatroUserHomeServices) accessTransport().accessServerStub();
	}

	/**
	 * The default handling only logs. TrivialGMLive overrides this to throw.
	 */
	@Override
	public void handleNewLicensePurchased(LicenseDetails ld) throws TransportException {
		lg.info("Ignoring license purchase");
	}

}
