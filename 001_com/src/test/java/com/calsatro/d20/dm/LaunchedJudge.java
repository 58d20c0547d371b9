package com.calsatro.d20.dm;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.hints.HintsManager;
import com.calsatro.d20.common.live.CreateCampaignWRP;
import com.calsatro.d20.common.transport.LogonID;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.d20.pc.PC;
import com.calsatro.d20.pc.transport.BridgeFromDM;
import com.calsatro.d20.pc.transport.DMStubOnPC;
import com.calsatro.transport.client.TransportClient;
import com.sengent.common.ObjectLibrary;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * What the tests that launch a Judge share: the Judge on a new campaign, launched as
 * LivePanel_LaunchAbstract's LaunchTask and LivePanel_LaunchJudge.launch do, behind the licence
 * check; its dialogs answered as a user without a content key answers them; the Players joining it;
 * its close; and the lookups and waits the tests make on its windows.
 */
public final class LaunchedJudge {
	// the licence name a Player's logon carries; here the tests' own, as no licence verifies
	private static final String LICENCE_NAME = "tester";

	/**
	 * Only the answerer of the latest launch is held; close interrupts that one alone.
	 */
	private static Thread _answerer;

	private LaunchedJudge() {
	}

	/**
	 * The campaign's folder under the user folder, emptied and given the files a new campaign gets.
	 */
	public static File newCampaign(String name) throws Exception {
		// A fixed folder per name, reused by every run, hence the delete below.
		File root = new File(D20.getUserDir(), "campaigns" + File.separator + name);
		// Emptied so that nothing from an earlier run carries over.
		FileLibrary.deleteEntireTree(root);
		CreateCampaignWRP.createMissingResFiles(root);
		return root;
	}

	public static DM launch(String campaign, String password, int hostPort) throws Exception {
		// No dialog is answered by the caller; all of them get the defaults.
		return launch(newCampaign(campaign), password, hostPort, dialog -> false);
	}

	/**
	 * The Judge on the campaign at the root, its window open. Each dialog shown is handed to the
	 * answer first, which returns true where it answered the dialog itself; the others get Cancel
	 * on the content-key prompt and OK on the notices (the start's hint among them).
	 */
	public static DM launch(File root, String password, int hostPort, Predicate<JDialog> answer) throws Exception {
		D20.initLog4J();
		LAF.initLookAndFeel();
		// Judges run one after another in the tests' JVM: the JavaFX runtime outlives each one's window
		Platform.setImplicitExit(false);
		// Started before the Judge is built, so dialogs shown during doAppInit are answered too.
		startAnswerer(answer);

		DM judge = new DM();
		// The name the Judge's game log lines carry.
		judge.assignUsername("Dana");
		judge.assignHints(new HintsManager(new BlockerView(), "Context"));
		judge.pokeTitleIP("?");
		judge.accessAuthenticator().setSessionPassword(password);
		judge.assignServerPort(hostPort);
		judge.assignCampaign(new CampaignBootstrap_DM(root));
		judge.setJettyPort(0);
		judge.doAppInit(new BlockerView(), false);
		return judge;
	}

	/**
	 * LivePanel_LaunchPlayer.launchPreInit on the TCP/IP option, past the licence check.
	 */
	public static void connect(TransportClient transport, String alias, String password, int hostPort) throws Exception {
		// The logon carries the MD5 of the password's bytes and not the password itself.
		LogonID id = new LogonID(LICENCE_NAME, alias, ObjectLibrary.md5Data(password.getBytes()), D20.VERSION);
		transport.initiateServerConnection(id, InetAddress.getLoopbackAddress().getHostAddress(), hostPort, 5000);
	}

	/**
	 * LivePanel_LaunchAbstract's LaunchTask and LivePanel_LaunchPlayer.launch on a connected
	 * transport, past the licence check.
	 */
	public static PC launchPlayer(TransportClient transport, BridgeFromDM bridge, String alias, int hostPort) throws Exception {
		PC pc = new PC();
		pc.assignUsername(alias);
		pc.assignHints(new HintsManager(new BlockerView(), "Context"));
		pc.pokeTitleIP("localhost:" + hostPort);
		// Needs the transport connected, as the stub's campaign is read here.
		pc.consumeCampaign(((DMStubOnPC) transport.accessStub()).accessCampaign());
		pc.initTransport(transport, bridge);
		pc.setJettyPort(0);
		pc.doAppInit(new BlockerView(), false);
		return pc;
	}

	public static int freePort() throws Exception {
		// Port 0 lets the system pick one; the socket is closed on return, so the port is free
		// again but not held for the Judge.
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/**
	 * The Judge's transport shut down, its window and the Players' closed, and the answerer stopped.
	 */
	public static void close(DM judge, AbstractApp<?>... players) throws Exception {
		// A null Judge, as when the launch failed, still lets the Players' windows close and the
		// answerer stop.
		if (null != judge)
			judge.accessTransport().shutdown();
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractApp<?> player : players)
				if (null != player.accessFrame())
					player.accessFrame().dispose();
			if (null != judge)
				judge.accessFrame().dispose();
		});
		if (null != _answerer)
			_answerer.interrupt();
	}

	private static void startAnswerer(Predicate<JDialog> answer) {
		_answerer = new Thread(() -> {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					// Looks for dialogs every 200 ms until interrupted.
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows())
							if (window instanceof JDialog && window.isShowing() && !answer.test((JDialog) window)) {
								JOptionPane pane = find(window, JOptionPane.class);
								// A dialog with no JOptionPane in it is left as it is.
								if (null != pane)
									pane.setValue("D20PRO Password".equals(((JDialog) window).getTitle()) ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
							}
					});
				}
			} catch (Exception e) {
				// interrupted: done
			}
		}, "dialog answerer");
		// A daemon, so it cannot hold the JVM open if it is never interrupted.
		_answerer.setDaemon(true);
		_answerer.start();
	}

	public static <T> T find(Container container, Class<T> type) {
		return find(container, type, found -> true);
	}

	/**
	 * The first component of the type under the container, depth first, that meets the condition.
	 */
	public static <T> T find(Container container, Class<T> type, Predicate<T> condition) {
		for (Component c : container.getComponents()) {
			// Only the children are checked, never the container passed in; a match is taken
			// before its own children are searched.
			if (type.isInstance(c) && condition.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, condition);
				if (null != found)
					return found;
			}
		}
		// Null when nothing matches.
		return null;
	}

	public static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			// A matching container's children are searched too, so nested matches are all listed.
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 20 seconds.
		return waitFor(condition, 20000);
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Polls every 100 ms; the last check after the loop still counts a condition met at the
		// deadline.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		return condition.getAsBoolean();
	}

	/**
	 * The call's result, called on the JavaFX thread.
	 */
	public static <T> T onFx(Callable<T> call) {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		try {
			// A timeout, an interrupt or the call's own exception all come out as
			// IllegalStateException.
			return task.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
