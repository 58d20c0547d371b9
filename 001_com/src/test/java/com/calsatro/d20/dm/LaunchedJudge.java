package com.calsatro.d20.dm;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.hints.HintsManager;
import com.calsatro.d20.common.live.CreateCampaignWRP;
import com.calsatro.d20.laf.BlockerView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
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
 * check; its dialogs answered as a user without a content key answers them; its close; and the
 * lookups and waits the tests make on its windows.
 */
public final class LaunchedJudge {
	private static Thread _answerer;

	private LaunchedJudge() {
	}

	/**
	 * The campaign's folder under the user folder, emptied and given the files a new campaign gets.
	 */
	public static File newCampaign(String name) throws Exception {
		File root = new File(D20.getUserDir(), "campaigns" + File.separator + name);
		FileLibrary.deleteEntireTree(root);
		CreateCampaignWRP.createMissingResFiles(root);
		return root;
	}

	public static DM launch(String campaign, String password, int hostPort) throws Exception {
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
		startAnswerer(answer);

		DM judge = new DM();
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

	public static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	/**
	 * The Judge's transport shut down, its window and the Players' closed, and the answerer stopped.
	 */
	public static void close(DM judge, AbstractApp<?>... players) throws Exception {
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
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows())
							if (window instanceof JDialog && window.isShowing() && !answer.test((JDialog) window)) {
								JOptionPane pane = find(window, JOptionPane.class);
								if (null != pane)
									pane.setValue("D20PRO Password".equals(((JDialog) window).getTitle()) ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
							}
					});
				}
			} catch (Exception e) {
				// interrupted: done
			}
		}, "dialog answerer");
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
			if (type.isInstance(c) && condition.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, condition);
				if (null != found)
					return found;
			}
		}
		return null;
	}

	public static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		return waitFor(condition, 20000);
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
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
			return task.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
