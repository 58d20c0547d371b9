/*
 * The launcher's content panel. A BlockerView in the centre shows the current LivePanel_Abstract
 * screen, and a footer label cycles tips through the Slideshow. buildFrame wraps the panel in a
 * JFrame, shows the splash and starts the tips. assignPanel swaps screens: it attaches the panel,
 * sets its content through SwingSafe, then runs its initialize on a new thread. The panel also
 * holds lazily read preferences and a LauncherLive connection used by logon and
 * accessUserHomeServices.
 */
package com.calsatro.d20.common.live;

import com.calsatro.d20.D20;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.hints.HintsManager;
import com.calsatro.d20.dm.dlc.GMLive;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.d20server.communications.messages.LicenseDetails;
import com.calsatro.lf.SwingSafe;
import com.calsatro.transport2.client.ConnectionListener;
import com.calsatro.userdb.communications.interfaces.CalsatroUserHomeServices;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.SafeThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * The launcher window D20.main opens: a splash, then the welcome panel, from which the user goes to
 * launching the Judge or a Player, or to the account. It keeps the launcher's preferences and its
 * connection to the D20PRO Live service.
 */
public final class LiveFrameWRP extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final String PRODUCT = "D20PRO";

	private final BlockerView _blocker;
	private final HintsManager _hints;
	private final Slideshow _slideshow;
	/**
	 * An inner class, so its hint and licence callbacks can reach this panel's HintsManager and
	 * logging.
	 */
	private final LauncherLive _live = new LauncherLive();

	private JFrame _frame;
	private LivePanel_Abstract _welcome;
	private LivePreferences _prefs;

	/**
	 * While true, closing the launcher ends the program; a launched app clears it first.
	 */
	private volatile boolean _markedForDeath = true;

	/**
	 * The fixed 720x600 preferred size is what pack in buildFrame sizes the window to.
	 */
	public LiveFrameWRP() {
		super(new BorderLayout());
		setBackground(Color.BLACK);
		setPreferredSize(new Dimension(720, 600));

		_blocker = new BlockerView();
		JLabel footer = new JLabel(" ", SwingConstants.CENTER);
		footer.setForeground(D20LF.C.onBlack());
		footer.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		add(_blocker, BorderLayout.CENTER);
		add(footer, BorderLayout.SOUTH);

		_hints = new HintsManager(this, "Context");
		// The Slideshow writes into the footer label built above.
		_slideshow = new Slideshow(footer);
	}

	public static String decorateTitle(String title) {
		return title + " - " + PRODUCT + " " + D20.VERSION;
	}

	public JFrame buildFrame() {
		_frame = new JFrame(decorateTitle("Launcher"));
		// Disposing rather than exiting makes windowClosed run, and that listener decides whether
		// to exit. disposeWindow reaches the same listener, so a launch must call
		// assignMarkedForDeath(false) before disposing.
		_frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		_frame.getContentPane().add(this);
		_frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent we) {
				// The tip timer is stopped on every close, whether or not the program exits.
				_slideshow.kill();
				if (_markedForDeath) {
					LoggingManager.info(LiveFrameWRP.class, "Launcher closed, exiting.");
					D20.doExit(D20.ExitCode.NORMAL);
				}
			}
		});
		// Packed before any screen is set, so the window size comes from the fixed preferred size
		// rather than from the splash.
		_frame.pack();

		// The splash goes through assignPanel like any other screen, so its initialize also runs
		// on its own thread.
		assignPanel(new LivePanel_Splash());
		_slideshow.start();
		return _frame;
	}

	public void disposeWindow() {
		// Disposed on the event thread; the null check covers a panel whose buildFrame was never
		// called.
		SwingSafe.runLater(() -> {
			if (null != _frame)
				_frame.dispose();
		});
	}

	public void assignMarkedForDeath(boolean markedForDeath) {
		_markedForDeath = markedForDeath;
	}

	/**
	 * Shows the panel, then has it initialize on its own thread.
	 */
	public void assignPanel(final LivePanel_Abstract panel) {
		// Attached first so that buildContent, and the panel tasks that call
		// accessWRP().accessBlockable(), can reach this frame.
		panel.attach(this);
		SwingSafe.runWait(() -> {
			_blocker.setContent(panel.accessContent());
			revalidate();
			repaint();
		});
		// Thread named after the panel, for example LivePanel_Splash.initialize, so slow
		// initialization work stays off the event thread.
		new SafeThread(panel.getClass().getSimpleName() + ".initialize") {
			@Override
			protected void safeRun() {
				panel.initialize();
				// Focus is restored on the event thread only after initialize returns.
				SwingSafe.runLater(() -> panel.restoreFocus());
			}
		}.start();
	}

	public LivePanel_Abstract panelWelcome() {
		// Built once and reused each time the launcher returns to the welcome screen.
		if (null == _welcome)
			_welcome = new LivePanel_Welcome();
		return _welcome;
	}

	/**
	 * The signed-in user's home in the launcher: the welcome panel.
	 */
	public LivePanel_Abstract panelUserHome() {
		// Returns the same object as panelWelcome.
		return panelWelcome();
	}

	public BlockerView accessBlockable() {
		return _blocker;
	}

	public HintsManager accessHints() {
		return _hints;
	}

	public Slideshow accessSlideshow() {
		return _slideshow;
	}

	/**
	 * Read from storage only once; prefWrite writes this same object, so edits made to it are what
	 * gets saved.
	 */
	public synchronized LivePreferences prefRead() {
		if (null == _prefs)
			_prefs = LivePreferences.read();
		return _prefs;
	}

	public synchronized void prefWrite() {
		prefRead().write();
	}

	/**
	 * Signs in to the Live service.
	 */
	void logon(String username, String password) throws UserVisibleException, LiveConnectionException {
		// The user is set before logging on, so accessUser returns that name even when logon
		// throws.
		_live.assignUser(username);
		// The blocker serves as the progress listener for the logon.
		_live.logon(username, password, _blocker);
	}

	public String accessUser() {
		return _live.accessUser();
	}

	public CalsatroUserHomeServices accessUserHomeServices() throws LiveConnectionException {
		// The server stub is cast to CalsatroUserHomeServices; a stub of another kind raises
		// ClassCastException.
		return (CalsatroUserHomeServices) _live.accessTransport().accessServerStub();
	}

	/**
	 * Tips shown in turn at the foot of the launcher until an app is launched.
	 */
	public static final class Slideshow {
		private static final String[] SLIDES = { "Host a Game to run the tabletop as the Judge.", "Join a Game to play at a Judge's tabletop.",
				"Players on the same network can join over TCP/IP with the Judge's address and host port." };

		private final JLabel _label;
		private final Timer _timer;
		private int _index;

		private Slideshow(JLabel label) {
			_label = label;
			// A Swing Timer fires on the event thread every 8000 ms, so the label can be set
			// directly.
			_timer = new Timer(8000, ae -> next());
		}

		private void next() {
			// The index wraps: with three slides it shows 0, 1, 2, then 0 again.
			_label.setText(SLIDES[_index]);
			_index = (_index + 1) % SLIDES.length;
		}

		void start() {
			// The first tip appears at once rather than after the first 8 seconds.
			SwingSafe.runLater(() -> {
				next();
				_timer.start();
			});
		}

		public void kill() {
			SwingSafe.runLater(() -> _timer.stop());
		}
	}

	/**
	 * The launcher's connection to the Live service (for the account panels).
	 */
	private final class LauncherLive extends LiveConnectionProvider {
		@Override
		protected ConnectionListener buildConnectionListener() {
			// The launcher's connection uses the Judge's default connector as its listener.
			return new GMLive.DefaultConnector();
		}

		@Override
		public void triggerHint(String key, Component anchor) {
			_hints.triggerHint(key, anchor);
		}

		@Override
		public void handleNewLicensePurchased(LicenseDetails ld) {
			// A licence purchase in the launcher is only logged.
			LoggingManager.info(LiveFrameWRP.class, "Licence purchased: " + ld);
		}
	}
}
