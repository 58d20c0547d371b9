package com.calsatro.d20.common.mac;

import java.awt.Desktop;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.JFrame;

import com.calsatro.d20.common.AbstractApp;
import com.sengent.common.logging.LoggingManager;

/**
 * Mac OS integration: the application menu's Quit goes to the running window (adapter), and the
 * Command clipboard keys are left to the text components. Does nothing elsewhere.
 */
public final class MacHandler {

	/** What the Mac application menu acts on. */
	public interface Adapter {
		void handleQuit();
	}

	/** Quit closes the launch window. */
	public static class LiveAppAdapter implements Adapter {
		private final JFrame _frame;

		public LiveAppAdapter(JFrame frame) {
			_frame = frame;
		}

		@Override
		public void handleQuit() {
			_frame.dispatchEvent(new WindowEvent(_frame, WindowEvent.WINDOW_CLOSING));
		}
	}

	/** Quit asks the running app to exit (it may confirm first). */
	public static class MainAppAdapter implements Adapter {
		private final AbstractApp<?> _app;

		public MainAppAdapter(AbstractApp<?> app) {
			_app = app;
		}

		@Override
		public void handleQuit() {
			_app.attemptExit();
		}
	}

	/**
	 * A missing property reads as "" and counts as not Mac. Locale.ROOT keeps the lower-casing
	 * independent of the user's locale.
	 */
	private static final boolean IS_MAC = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");

	private MacHandler() {
	}

	public static boolean isMac() {
		return IS_MAC;
	}

	/** Routes the Mac Quit menu item to the adapter (the latest one given). */
	public static void initialize(Adapter adapter) {
		// Off a Mac, or without desktop support, the menu keeps its default Quit.
		if (!IS_MAC || !Desktop.isDesktopSupported())
			return;
		try {
			// Each call replaces the handler, so only the latest adapter gets Quit.
			Desktop.getDesktop().setQuitHandler((event, response) -> {
				// The system quit is always cancelled. The adapter alone decides whether the app
				// ends, for example after a confirmation.
				response.cancelQuit();
				adapter.handleQuit();
			});
		} catch (UnsupportedOperationException uoe) {
			// The desktop exists but lacks the quit action; only logged, and startup goes on.
			LoggingManager.warn(MacHandler.class, "No Mac quit handler", uoe);
		}
	}

	/** @return true for a Command-C/V/X/A key on a Mac, to be left to normal delivery */
	public static boolean redirectClipboardKeys(KeyEvent ke) {
		// Only keys pressed with Command held qualify.
		if (!IS_MAC || !ke.isMetaDown())
			return false;
		switch (ke.getKeyCode()) {
		case KeyEvent.VK_C:
		case KeyEvent.VK_V:
		case KeyEvent.VK_X:
		case KeyEvent.VK_A:
			return true;
		default:
			return false;
		}
	}
}
